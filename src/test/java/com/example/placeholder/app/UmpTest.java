/*
 * Runs the UMP start in two cases. In a German locale the consent update reports REQUIRED, the
 * form loads and is dismissed, and the privacy options become required and can be shown. When
 * NOT_REQUIRED is cached in the default preferences before start, UmpFullHp stops without
 * requesting a consent update and reports that no privacy form is required.
 */
package com.example.placeholder.app;

import static com.example.placeholder.app.AppRun.awaitLog;
import static com.example.placeholder.app.AppRun.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.privotra.ump.Ump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UmpTest {
  @Test
  @Config(qualifiers = "de-rDE")
  public void theFirstStartUpdatesConsentAndShowsTheForm() throws Exception {
    AppRun.startApp();
    AppRun.launch();
    awaitLog("UserMessagingPlatform", "consent info updated for region DE: REQUIRED");
    awaitLog("UserMessagingPlatform", "consent form loaded and dismissed");

    assertTrue(Ump.isPrivacyOptionsRequired());
    Ump.showPrivacyOptions();
    awaitLog("UserMessagingPlatform", "privacy options form shown and dismissed");
  }

  @Test
  public void withConsentCachedAsNotRequiredTheStartStops() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The status is written before startApp so that it is already cached when the app reads
    // consent. commit writes synchronously, unlike apply.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString(ConsentInformation.STATUS_KEY, "NOT_REQUIRED").commit();
    AppRun.startApp();
    AppRun.launch();
    awaitLog("UmpFullHp", "Ump.PrivacyOptionsRequirementStatus == NOT_REQUIRED");
    assertFalse(logged("UserMessagingPlatform", "consent info updated"));

    assertFalse(Ump.isPrivacyOptionsRequired());
    Ump.showPrivacyOptions();
    awaitLog("UmpFullHp", "Privacy options form is not required");
  }
}
