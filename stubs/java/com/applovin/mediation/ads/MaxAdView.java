// Stand-in for MAX's banner view, an ad service that no registry here serves: a loaded banner
// shows a plain coloured "Ad" placeholder and refreshes itself while auto-refresh is on.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.concurrent.TimeUnit;

public final class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private final String mAdUnitId;
    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener mListener;
    /**
     * Off until startAutoRefresh in this stub, unlike MAX, whose banners refresh by default.
     */
    private boolean mAutoRefresh;
    private boolean mDestroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        mAdUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        mListener = listener;
    }

    /** Taken and ignored: the stand-in has no server to pass them to. */
    public void setExtraParameter(String key, String value) {
    }

    /** Taken and ignored: the stand-in sizes nothing by them. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public MaxAdFormat getAdFormat() {
        // Always BANNER here; MAX gives the view's own format, such as MREC.
        return MaxAdFormat.BANNER;
    }

    public void loadAd() {
        if (mDestroyed) {
            return;
        }
        StandInAds.load(mAdUnitId, mListener, () -> {
            if (mDestroyed) {
                return;
            }
            if (getChildCount() == 0) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            StandInAds.publishImpression(getContext(), mAdUnitId, "BANNER", 0.0005);
            if (mAutoRefresh) {
                mRefreshHandler.postDelayed(this::loadAd, REFRESH_MILLIS);
            }
        });
    }

    public void startAutoRefresh() {
        mAutoRefresh = true;
    }

    public void stopAutoRefresh() {
        mAutoRefresh = false;
        mRefreshHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopAutoRefresh();
        mDestroyed = true;
        removeAllViews();
    }
}
