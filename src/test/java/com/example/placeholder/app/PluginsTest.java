/*
 * Robolectric tests that start the app through AppRun, launch its activity and then check the
 * logcat lines written by each plugin: AppMetrica, TikTok, AppLovin with Firebase, and UMP.
 * Revenue is injected by publishing a Bundle on the AppLovin communicator topic
 * "max_revenue_events". The app's subscriber turns it into a Firebase ad_impression event and an
 * AppMetrica ad revenue line. Each test calls AppRun.startApp before AppRun.launch, and the last
 * two tests show that plugins start only when the launcher activity is launched.
 */
package com.example.placeholder.app;

import static com.example.placeholder.app.AppRun.awaitLog;
import static com.example.placeholder.app.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.dalsanix.hp.appmetrica.AppmetricaFullHp;
import com.example.tiktok.TiktokBusinessFullHp;
import com.privotra.applovin.Resources.KeyKeeper;
import com.tiktok.appevents.base.TTBaseEvent;

import io.appmetrica.analytics.AdRevenue;
import io.appmetrica.analytics.AdType;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
  @Test
  public void appMetricaStartsWithTheAppKeyAndReportsRevenue() throws Exception {
    AppRun.startApp();
    AppRun.launch();
    awaitLog("AppMetrica", "activate with api key 00000000-0000-0000-0000-000000000000");
    awaitLog("AppMetrica", "user profile id " + AppRun.DEVICE_ID);

    // No network or unit is set on this AdRevenue, so the expected line ends at the type, unlike
    // the forwarded revenue lines below.
    AppmetricaFullHp.sendEvent(AdRevenue.newBuilder(new BigDecimal("0.25"), Currency.getInstance("USD"))
        .withAdType(AdType.REWARDED).build());
    assertTrue(logged("AppMetrica", "ad revenue 0.25 USD type REWARDED"));
  }

  @Test
  public void tiktokInitialisesTracksAndForwards() throws Exception {
    AppRun.startApp();
    AppRun.launch();
    assertTrue(logged("TikTokBusinessSdk",
        "initialize app id com.example.placeholder.app tt app id YOUR_TIKTOK_APP_ID auto iap track true"));
    assertTrue(logged("TikTokBusinessSdk", "start track"));
    assertTrue(logged("TikTokBusinessSdk", "event ACHIEVE_LEVEL"));
    // The two spaces after "id" are expected: this impression event is logged with an empty event
    // id.
    assertTrue(logged("TikTokBusinessSdk", "event IN_APP_AD_IMPR id  {currency=4217, value=1, content_id=1, "
        + "content_type=1, price=1, quantity=1}"));

    TiktokBusinessFullHp.SendEvent(TTBaseEvent.newBuilder("Purchase", "p-1").addProperty("value", "2").build());
    assertTrue(logged("TikTokBusinessSdk", "event Purchase id p-1 {value=2}"));
  }

  @Test
  public void applovinStartsAndForwardsRevenueToFirebaseAndAppMetrica() throws Exception {
    AppRun.startApp();
    Activity activity = AppRun.launch();
    awaitLog("AppLovinSdk", "initialize with sdk key YOUR_APPLOVIN_SDK_KEY");
    awaitLog("AppLovinSdk", "user identifier " + AppRun.DEVICE_ID);
    awaitLog("ApplovinFullHp", "init is true");
    awaitLog("FirebaseFullHp", "Is init");

    // The first column is the MAX ad_format that is published, and the second is the AppMetrica
    // AdType expected for it. For example, INTER gives type INTERSTITIAL and NATIVE gives BANNER,
    // while "INTER" itself still appears as ad_format and in the parentheses.
    String[][] formats = {{"MREC", "MREC"}, {"REWARDED", "REWARDED"}, {"BANNER", "BANNER"},
        {"INTER", "INTERSTITIAL"}, {"NATIVE", "BANNER"}};
    for (String[] format : formats) {
      publishRevenue(activity, 0.5, format[0]);
      assertTrue(logged("FirebaseAnalytics", "event ad_impression ad_format=" + format[0]
          + " ad_platform=Applovin ad_source=net ad_unit_name=unit-1 currency=USD value=0.5"));
      assertTrue(logged("AppMetrica", "ad revenue 0.5 USD type " + format[1] + " network AppLovin unit unit-1 ("
          + format[0] + ")"));
    }

    // The log is cleared so that the lines from the loop above cannot satisfy the negative checks
    // that follow.
    ShadowLog.clear();
    // With a revenue of -1, neither the Firebase event nor the AppMetrica line may be written.
    publishRevenue(activity, -1, "BANNER");
    assertFalse(logged("FirebaseAnalytics", "ad_impression"));
    assertFalse(logged("AppMetrica", "ad revenue"));
  }

  /**
   * Builds the Bundle keys that the app's subscriber reads: network_name appears as ad_source=net,
   * and max_ad_unit_id as ad_unit_name and unit. The stub communicator calls its subscribers
   * before publish returns, so the callers can check the log at once.
   */
  private static void publishRevenue(Activity activity, double revenue, String format) {
    Bundle data = new Bundle();
    data.putDouble("revenue", revenue);
    data.putString("ad_format", format);
    data.putString("network_name", "net");
    data.putString("max_ad_unit_id", "unit-1");
    AppLovinCommunicator.getInstance(activity).publish(new AppLovinCommunicatorMessage(data, "max_revenue_events"));
  }

  @Test
  public void onlyTheLauncherActivityStartsThePlugins() throws Exception {
    AppRun.startApp();
    // A plain Activity that is not the launcher is set up. The sleep and the main-looper idle give
    // any work it starts time to log before the absences are asserted.
    Robolectric.buildActivity(Activity.class).setup();
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(logged("UmpFullHp", "Start init Ump"));
    assertFalse(logged("TikTokBusinessSdk", "initialize"));
    assertFalse(logged("AppMetrica", "activate"));
    assertFalse(logged("FirebaseFullHp", "Is init"));
    assertFalse(logged("AppLovinSdk", "initialize"));

    // Launching the launcher activity afterwards does start the plugins.
    AppRun.launch();
    assertTrue(logged("UmpFullHp", "Start init Ump"));
    awaitLog("AppMetrica", "activate");
  }

  /** An activity of a package that key_ads_applovin does not list. */
  public static class OtherPackageActivity extends Activity {
    @Override public String getPackageName() {
      return "com.example.other";
    }
  }

  @Test
  public void aPackageOrKeyMissingFromTheAdKeysGivesAnEmptyKey() throws Exception {
    // The app is not started here. Only the key lookup for a package absent from the keys is
    // exercised.
    Activity activity = Robolectric.buildActivity(OtherPackageActivity.class).setup().get();
    assertEquals("", KeyKeeper.GetKeyForAdRewardedApplovin(activity));
    // The failed lookup is logged as a NullPointerException under ApplovinFullHp, and it yields ""
    // instead of throwing.
    assertTrue(logged("ApplovinFullHp", "NullPointerException"));

    // The package is listed but has no key fields, so each per-format getter returns "".
    JSONObject keys = (JSONObject) new JSONParser().parse("{\"com.example.other\": {}}");
    assertEquals("", KeyKeeper.GetApiKeyRewardedFromJSONObject(keys, "com.example.other"));
    assertEquals("", KeyKeeper.GetApiKeyInterstitialFromJSONObject(keys, "com.example.other"));
    assertEquals("", KeyKeeper.GetApiKeyBannerFromJSONObject(keys, "com.example.other"));
  }
}
