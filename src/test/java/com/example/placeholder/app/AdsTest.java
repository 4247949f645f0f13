/*
 * Checks the ad wrappers against the activity the app launches. Banners are added to its content
 * view, laid out again when switched between horizontal and vertical, refreshed on a timer and
 * retried after a failed load. Interstitial and rewarded ads answer the game at once when they are
 * not ready, and only after display when they are. Each test starts the app afresh. Every step
 * that posts to the main looper is followed by idle() or idleFor before any assertion.
 */
package com.example.placeholder.app;

import static com.example.placeholder.app.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.privotra.applovin.Advertisements.BannerAd;
import com.privotra.applovin.Advertisements.InterstitialAd;
import com.privotra.applovin.Advertisements.RewardedAd;
import com.privotra.applovin.interfaceJNI.IRewardJniListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
  private Activity mActivity;

  @Before
  public void startGame() throws Exception {
    AppRun.startApp();
    mActivity = AppRun.launch();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ViewGroup content() {
    return mActivity.findViewById(android.R.id.content);
  }

  @Test
  public void bannersShowHideAndRefresh() {
    BannerAd banner = new BannerAd();
    banner.showBannerHorizontal();
    idle();
    // Exactly one view is attached after the first show, and it must be the very view the wrapper
    // keeps in its Banner field.
    assertEquals(1, content().getChildCount());
    MaxAdView first = (MaxAdView) content().getChildAt(0);
    assertSame(banner.Banner, first);
    // The horizontal layout is a centred view 800 pixels wide. The vertical one below switches to
    // full width at the bottom.
    assertEquals(800, first.getLayoutParams().width);
    assertEquals(Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);
    assertEquals(1, first.getChildCount());
    assertTrue(logged("ApplovinFullHp", "BannerAdListener:onAdLoaded"));
    assertTrue(logged("AppMetrica", "unit placeholder-banner (BANNER)"));

    banner.showBannerVertical();
    idle();
    // Switching orientation leaves the first view empty and puts the ad into whatever view is now
    // child 0.
    assertEquals(0, first.getChildCount());
    MaxAdView second = (MaxAdView) content().getChildAt(0);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, second.getLayoutParams().width);
    assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) second.getLayoutParams()).gravity);
    assertEquals(1, second.getChildCount());

    // Clearing the log first means any load message seen after 30 idle seconds can only come from
    // a refresh.
    ShadowLog.clear();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    assertTrue("auto-refreshed", logged("ApplovinFullHp", "BannerAdListener:onAdLoaded"));

    banner.hideAd();
    idle();
    assertEquals(0, second.getChildCount());
  }

  @Test
  public void aFailedBannerLoadIsTriedAgainAfterTheBackOff() {
    BannerAd banner = new BannerAd();
    banner.showBannerHorizontal();
    idle();
    banner.onAdLoadFailed("placeholder-banner", new MaxError("no fill"));
    // No retry has happened 1900 ms after the failure, but one has by 2000 ms. So the back-off
    // after a first failure lies between the two.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertFalse(logged("ApplovinFullHp", "Trying to load an ad"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(logged("ApplovinFullHp", "BannerAdListener:onAdLoadFailed: Trying to load an ad"));
  }

  @Test
  public void interstitialShowsWhenReadyAndAnswersAtOnceWhenNot() {
    InterstitialAd interstitial = new InterstitialAd();
    List<String> heard = new ArrayList<>();
    // Before idle runs, the ad has not loaded, so showAd calls back at once without displaying
    // anything.
    assertFalse(interstitial.isReady());
    interstitial.showAd(() -> heard.add("at once"));
    assertEquals(List.of("at once"), heard);

    idle();
    assertTrue(interstitial.isReady());
    interstitial.showAd(() -> heard.add("after hidden"));
    // A ready ad holds its callback until the ad is hidden, which the next idle brings about.
    assertEquals(1, heard.size());
    idle();
    assertEquals(List.of("at once", "after hidden"), heard);
    assertTrue(logged("InterstitialAdListener", "onAdDisplayed"));
  }

  @Test
  public void rewardedRewardsAReadyAdAndFailsOneThatIsNot() {
    RewardedAd rewarded = new RewardedAd();
    List<String> heard = new ArrayList<>();
    IRewardJniListener listener = new IRewardJniListener() {
      @Override public void onRewarded() {
        heard.add("rewarded");
      }

      @Override public void onFailedShow() {
        heard.add("failed");
      }
    };
    idle();
    // The first show of a ready ad is still pending, so the second show, made before idle, reports
    // failure at once. The reward arrives only when idle runs.
    assertTrue(rewarded.isReady());
    rewarded.showAd(listener);
    rewarded.showAd(listener);
    assertEquals(List.of("failed"), heard);
    idle();
    assertEquals(List.of("failed", "rewarded"), heard);
  }
}
