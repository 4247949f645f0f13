/*
 * Runs one whole game session under Robolectric. It starts the app's providers and launcher
 * activity, then waits for the analytics and ad plug-ins to log that they have started. It then
 * drives analytics events, banners, interstitial and rewarded ads, the consent check and the offer
 * wall in the order a game would call them. Each plug-in call that posts work to the main thread
 * is followed by idle(), because the looper runs nothing by itself here. For the offer wall, it
 * builds the activity that Android was asked to start and prints the URL its WebView loads.
 */
package com.example.placeholder.app;

import static com.example.placeholder.app.AppRun.awaitLog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.privotra.applovin.Advertisements.BannerAd;
import com.privotra.applovin.Advertisements.InterstitialAd;
import com.privotra.applovin.Advertisements.RewardedAd;
import com.privotra.applovin.interfaceJNI.IRewardJniListener;
import com.privotra.firebase.FirebaseFullHp;
import com.privotra.ump.Ump;
import com.seldara.android.PlayerMetadata;
import com.seldara.android.internal.RealGem;
import com.seldara.android.internal.offerwall.OfferwallActivity;
import com.seldara.unitybridge.Bridge;
import com.seldara.unitybridge.SeldaRaCallbackProxy;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, with Robolectric as Android: the app starts, then the game calls the plug-ins
 * as a Unity game does. Run it with the backend stand-in up (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /**
   * Runs every task already due on the main looper. Posted ad callbacks and added views show up
   * only after this.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void playTheGame() throws Exception {
    // Echoes every Log call to standard output so the run can be followed.
    ShadowLog.stream = System.out;
    AppRun.startApp();
    Activity game = AppRun.launch();
    // These waits cover start-up work that finishes off the test thread. FirebaseTest shows that
    // events sent before the "Is init" log are dropped.
    awaitLog("FirebaseFullHp", "Is init");
    awaitLog("AppMetrica", "activate");
    awaitLog("ApplovinFullHp", "init is true");

    Bundle level = new Bundle();
    level.putString("level", "1");
    FirebaseFullHp.SendEvent("level_start", level);
    FirebaseFullHp.sendEventForUnity("game_start");
    FirebaseFullHp.sendEventAndParamsForUnity("shop", new String[] {"item"}, new String[] {"sword"});

    BannerAd banner = new BannerAd();
    banner.showBannerHorizontal();
    idle();
    banner.showBannerVertical();
    idle();
    banner.hideAd();
    idle();
    InterstitialAd interstitial = new InterstitialAd();
    idle();
    interstitial.showAd(() -> System.out.println("Unity heard: interstitial onSuccessfulShow"));
    idle();
    RewardedAd rewarded = new RewardedAd();
    idle();
    rewarded.showAd(new IRewardJniListener() {
      @Override public void onRewarded() {
        System.out.println("Unity heard: rewarded onRewarded");
      }

      @Override public void onFailedShow() {
        System.out.println("Unity heard: rewarded onFailedShow");
      }
    });
    idle();
    System.out.println("Unity asked Ump.isPrivacyOptionsRequired: " + Ump.isPrivacyOptionsRequired());

    PlayerMetadata.Builder player = Bridge.getMetadataBuilder("player-1");
    Bridge.setGender(player, 0);
    Bridge.setCustomFields(player, List.of("level-1"));
    Bridge.setPlayerMetaData(player);
    Bridge.registerOfferwallCallback(game, new SeldaRaCallbackProxy() {
      @Override public void onOfferwallClosed() {
        System.out.println("Unity heard: onOfferwallClosed");
      }
    });
    // A wall shown before it is ready finishes at once, as aWallThatIsNotReadyFinishesAtOnce
    // checks.
    AppRun.await("a ready offer wall", () -> RealGem.get().getOfferWall().isReady());
    Bridge.showOfferwall(game);
    idle();
    // showOfferwall only records a start request, and taking the intent removes it from the list.
    // The next line creates the activity from that intent by hand.
    Intent intent = shadowOf(game).getNextStartedActivity();
    ActivityController<OfferwallActivity> wall = Robolectric.buildActivity(OfferwallActivity.class, intent).setup();
    System.out.println("The wall's WebView loads: " + OfferwallTest.awaitLoadedUrl(wall.get()));
    // Back closes the wall, which the registered proxy hears as onOfferwallClosed. The controller
    // then runs the rest of the lifecycle.
    wall.get().onBackPressed();
    wall.pause().stop().destroy();
  }
}
