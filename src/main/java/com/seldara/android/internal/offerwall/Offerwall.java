/*
 * Builds and drives the offerwall WebView, tracks its loading state and passes events to
 * registered OfferwallCallback listeners. A presenter calls open to get a WebView and is the owner
 * until close. The WebView clients turn progress, errors and finished pages into state changes.
 * Links with the "seldara" scheme are decoded into actions that open offers, open the store or
 * hand rewards to the OfferCompletionChecker. Session and connectivity callbacks call
 * refreshState, which moves the state between ready (6) and offline (-2). One random salt per
 * instance is shared by the offerwall URL, completion checks and reward verification.
 */
package com.seldara.android.internal.offerwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.seldara.android.OfferwallCallback;
import com.seldara.android.internal.Config;
import com.seldara.android.internal.RealGem;
import com.seldara.android.internal.SessionTracker;
import com.seldara.android.internal.Util;
import com.seldara.android.internal.data.SeldaRaAction;
import com.seldara.android.internal.transport.Internet;
import com.seldara.android.internal.transport.Transport;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class Offerwall implements SessionTracker.SessionCallback, Internet.ConnectivityCallback {
	private final Context mContext;
	private final Transport mTransport;
	private final Internet mInternet;
	/**
	 * Iteration runs over a snapshot, so listeners added or removed during a notify loop do not
	 * disturb it.
	 */
	private final List<OfferwallCallback> mCallbacks = new CopyOnWriteArrayList<>();
	private final String mSalt;
	private final OfferCompletionChecker mOfferChecker;

	private int mBackground;
	private OfferwallPresenter mOwner;
	private com.seldara.android.Error mError;
	/**
	 * Codes set in this class: 0 before any session, 1 while config loads, -1 offerwall disabled,
	 * 5 page loading, 6 ready, -2 failed or offline.
	 */
	private int mState = 0;
	/**
	 * Kept so a later open or a transfer can cancel the pending open-tracking request.
	 */
	private Call<Void> mOngoingLogOfferwallCall;

	public Offerwall(@NonNull Context context, @NonNull Transport transport) {
		// The application context is held, so this object does not keep the caller's activity
		// alive.
		mContext = context.getApplicationContext();
		mTransport = transport;
		mInternet = Internet.get(context);
		mSalt = generateSalt();
		// Verified rewards reach every listener's onOfferwallRewardReceived.
		mOfferChecker = new OfferCompletionChecker(mTransport, mSalt, this::notifyRewardReceived);
	}

	@NonNull WebView open(OfferwallPresenter owner) {
		// Only an open with no current owner starts completion checks and logs an open event; a
		// presenter taking over from another just gets a new WebView.
		if (mOwner == null) {
			mOfferChecker.onOfferwallOpened();
			//Track offerwall open event
			if (mOngoingLogOfferwallCall != null) {
				mOngoingLogOfferwallCall.cancel();
				mOngoingLogOfferwallCall = null;
			}
			mOngoingLogOfferwallCall = mTransport.getRetrofitService().trackOfferwallOpen();
			mOngoingLogOfferwallCall.enqueue(new Callback<Void>() {
				@Override public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
					// Clears the field only if it still holds this call, so a newer call started
					// meanwhile is not forgotten.
					if (mOngoingLogOfferwallCall == call) mOngoingLogOfferwallCall = null;
				}

				@Override public void onFailure(@NonNull Call<Void> call, @NonNull Throwable expt) {
					if (mOngoingLogOfferwallCall == call) mOngoingLogOfferwallCall = null;
				}
			});
		}

		mOwner = owner;
		return onCreateWebView();
	}

	/**
	 * Moves every listener to the other instance and cancels the pending open-tracking call;
	 * owner, state and completion checks stay here.
	 */
	public void transferTo(@NonNull Offerwall offerwall) {
		for (OfferwallCallback callback : mCallbacks) {
			offerwall.addCallback(callback);
		}
		mCallbacks.clear();
		if (mOngoingLogOfferwallCall != null) {
			mOngoingLogOfferwallCall.cancel();
			mOngoingLogOfferwallCall = null;
		}
	}

	void close(OfferwallPresenter owner) {
		// Ignores closes with no presenter, or from one that no longer owns the wall.
		if (owner != null && mOwner == owner) {
			mOwner = null;
			// Starts the post-close polling window before listeners hear of the close.
			mOfferChecker.onOfferwallClosed();

			notifyClosed();
			// Cached connectivity decides any unsettled state: connected gives ready (6),
			// otherwise offline (-2).
			refreshState(true);
		}
	}

	public void setBackgroundColor(@ColorInt int background) {
		mBackground = background;
	}

	public void addCallback(@NonNull OfferwallCallback callback) {
		mCallbacks.add(callback);
	}

	public boolean removeCallback(@NonNull OfferwallCallback callback) {
		return mCallbacks.remove(callback);
	}

	public void setOfferCompletionPollingEnabled(boolean enabled) {
		mOfferChecker.setPollingEnabled(enabled);
	}

	public int getState() {
		return mState;
	}

	public boolean isReady() {
		return mState == 6;
	}

	public com.seldara.android.Error getError() {
		return mError;
	}

	@Override public void onSessionStart() {
		// Only the first session start loads the config, off the main thread; later starts just
		// re-check connectivity.
		if (mState == 0) {
			setState(1);
			RealGem.THREAD_POOL.submit(() -> {
				Config config = Config.get(mContext);
				if (config.offerwallEnabled) {
					refreshState(true);
				} else {
					setState(-1);
					// While disabled, the current owner is released on the main thread; close does
					// nothing if there is no owner.
					Util.runOnMainThread(() -> close(mOwner));
				}
			});
		} else {
			refreshState(false);
		}
		// Connectivity changes are followed only between session start and end.
		mInternet.addConnectivityCallback(this);
	}

	@Override public void onSessionEnd() {
		mInternet.removeConnectivityCallback(this);
	}

	@Override public void onInternetConnected() {
		refreshState(false);
	}

	@Override public void onInternetDisconnected() {
		refreshState(false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView onCreateWebView() {
		WebView view = new WebView(mContext);
		// The background is read when the WebView is built, so a colour set later applies to the
		// next open.
		view.setBackgroundColor(mBackground);
		view.getSettings().setJavaScriptEnabled(true);

		view.setWebChromeClient(new WebChromeClient() {
			@Override public void onProgressChanged(WebView view, int newProgress) { onProgressUpdate(newProgress); }
			@Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// File picking is delegated to the owner; without one the default WebChromeClient
				// handling applies.
				return mOwner != null ?
					mOwner.openFileChooser(filePathCallback, fileChooserParams) :
					super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
		});
		view.setWebViewClient(new WebViewClient() {
			@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				onError(description);
			}

			@RequiresApi(api = VERSION_CODES.M)
			@Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Sub-resource failures are ignored; only a main-frame error fails the load.
				if (request.isForMainFrame()) {
					onError(error.getDescription().toString());
				}
			}
			@RequiresApi(api = VERSION_CODES.N)
			@Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { return onOverrideUrlLoading(request.getUrl().toString()); }
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) { return onOverrideUrlLoading(url); }

			@Override public void onPageStarted(WebView view, String url, Bitmap favicon) { notifyLoadingStarted(); }
			@Override public void onPageFinished(WebView view, String url) {
				// A finished page counts only while loading (5), so later navigations do not
				// announce readiness again.
				if (mState == 5) {
					setState(6);
					notifyLoadingFinished();
				}
			}
		});

		// The URL is built on the thread pool and loaded back on the main thread, where WebView
		// methods must be called.
		RealGem.THREAD_POOL.execute(() -> {
			final String url = mTransport.getOfferwallUrl(mSalt);
			Util.runOnMainThread(() -> view.loadUrl(url));
		});
		return view;
	}

	/**
	 * With cachedConnectivity true any state below ready settles to 6 or -2; with false only
	 * offline (-2) can recover and ready (6) can drop, e.g. state 6 while offline records an
	 * offline error and moves to -2.
	 */
	private void refreshState(boolean cachedConnectivity) {
		boolean online = mInternet.isConnected();
		switch (mState) {
			case -2: if (online) setState(6); break;

			case -1:
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				if (cachedConnectivity) setState(online ? 6 : -2);
				break;

			case 6:
				if (!online) {
					mError = createOfflineError();
					setState(-2);
				}
				break;

			default: break;
		}
	}

	private void setState(int state) {
		// Writes are routed through the main thread, keeping mState a main-thread field.
		Util.runOnMainThread(() -> mState = state);
	}

	private void notifyLoadingStarted() { for (OfferwallCallback callback : mCallbacks) { callback.onOfferwallLoadingStarted(); } }
	private void notifyLoadingFinished() { for (OfferwallCallback callback : mCallbacks) { callback.onOfferwallLoadingFinished(); } }
	private void notifyFailedToLoad(String errorMsg) { for (OfferwallCallback callback : mCallbacks) { callback.onOfferwallLoadingFailed(errorMsg); } }
	private void notifyRewardReceived(int amount) { for (OfferwallCallback callback : mCallbacks) { callback.onOfferwallRewardReceived(amount); } }
	private void notifyClosed() { for (OfferwallCallback callback : mCallbacks) { callback.onOfferwallClosed(); } }

	/**
	 * Progress counts only while a presenter owns the wall and marks it loading (5), the state
	 * onPageFinished and onError look for.
	 */
	private void onProgressUpdate(int newProgress) { if (mOwner != null) { setState(5); } }
	private void onError(String errorMsg) {
		// Only an error during loading records the error and notifies listeners; an owner is
		// closed in every case.
		if (mState == 5) {
			mError = com.seldara.android.Error.withMessage(errorMsg);
			setState(-2);
			notifyFailedToLoad(errorMsg);
		}
		if (mOwner != null) {
			mOwner.close();
		}
	}

	/**
	 * A true result keeps the WebView from loading the URL itself. Non-"seldara" links go to the
	 * presenter, or load in place when there is no owner.
	 */
	private boolean onOverrideUrlLoading(String urlString) {
		// A "seldara" link is always handled here, host "close" closing the wall and any other
		// host being an encoded action.
		boolean internalLoad = false;
		Uri url = Uri.parse(urlString);
		OfferwallPresenter owner = mOwner;
		if ("seldara".equals(url.getScheme())) {
			internalLoad = true;
			String host = url.getHost();
			if (host != null) {
				switch (host) {
					case "close": {
						if (owner != null) {
							// The presenter is asked to close first, then this object releases it,
							// starts post-close checks and notifies listeners.
							owner.close();
							close(owner);
						}
					} break;

					default: {
						onSeldaRaCallback(host);
					}
				}
			}
		} else if (owner != null) {
			internalLoad = true;
			// Ordinary links open through the presenter instead of inside the wall.
			owner.openUrl(url);
		}
		return internalLoad;
	}

	private void onSeldaRaCallback(String data) {
		SeldaRaAction action = SeldaRaAction.parse(data);
		// Actions that arrive with no owner are dropped, including rewards.
		if (action != null && mOwner != null) {
			if (action instanceof SeldaRaAction.OpenBrowserGemAction) {
				SeldaRaAction.OpenBrowserGemAction offer = (SeldaRaAction.OpenBrowserGemAction) action;
				mOfferChecker.onOfferClick();
				mOwner.openUrl(Uri.parse(offer.url));
			} else if (action instanceof SeldaRaAction.OpenPlayStoreGemAction) {
				SeldaRaAction.OpenPlayStoreGemAction offer = (SeldaRaAction.OpenPlayStoreGemAction) action;
				mOfferChecker.onOfferClick();
				mOwner.openPlayStore(offer.appId);
				// The store is opened by id while the offer url is still requested through the
				// transport.
				mTransport.followRedirects(offer.url);
			} else if (action instanceof SeldaRaAction.Reward) {
				SeldaRaAction.Reward reward = (SeldaRaAction.Reward) action;
				// Rewards from the page pass the same duplicate and signature checks as polled
				// ones.
				mOfferChecker.consumeReward(reward);
			} else {
				RealGem.logError("Unknown SeldaRa redirect");
			}
		}
	}

	private static String generateSalt() {
		// 36 symbols, A to Z and 0 to 9, so 10 picks give 36^10 (about 3.7 × 10^15) possible
		// salts.
		String palette = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9";
		char[] items = palette.toCharArray();
		StringBuilder salt = new StringBuilder();
		Random random = new SecureRandom();
		for (int i = 0; i < 10; i++) {
			salt.append(items[random.nextInt(items.length)]);
		}
		return salt.toString();
	}

	public interface OfferwallPresenter {
		void openUrl(Uri url);
		void openPlayStore(String appId);
		boolean openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
		void close();
	}

	private static com.seldara.android.Error createOfflineError() {
		return com.seldara.android.Error.withMessage("No internet connectivity");
	}
}
