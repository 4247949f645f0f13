package com.example.placeholder.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, and waits on what its background threads do.
 */
public final class AppRun {
  /**
   * The ANDROID_ID the device reports in every test; FirebaseTest expects it as the analytics user
   * id.
   */
  public static final String DEVICE_ID = "device-1";

  private AppRun() {
  }

  /** Sets an ANDROID_ID and creates the manifest's providers as Android does at app start. */
  public static Application startApp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Set before the providers run, so anything reading ANDROID_ID at start sees it.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    ProviderInfo[] providers = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
    for (ProviderInfo info : providers) {
      // Each provider needs a no-argument constructor. attachInfo then calls its onCreate, as
      // Android does at app start.
      ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
      provider.attachInfo(app, info);
    }
    return app;
  }

  /** Creates, starts and resumes the manifest's launcher activity. */
  public static Activity launch() {
    // setup creates, starts and resumes the activity; the start is what begins an app session.
    return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
  }

  public static boolean logged(String tag, String text) {
    // String.valueOf keeps a null log message from throwing.
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> String.valueOf(item.msg).contains(text));
  }

  /** Runs the main looper until the condition holds, failing after ten seconds. */
  public static void await(String what, BooleanSupplier condition) throws InterruptedException {
    // 500 rounds with a 20 ms sleep give about ten seconds. The sleep lets other threads progress
    // between looper runs.
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("Waited in vain for " + what);
  }

  /** Runs the main looper until a message of the tag holds the text. */
  public static void awaitLog(String tag, String text) throws InterruptedException {
    // The whole log goes into the description when the wait begins, not when it fails.
    await(tag + " log with: " + text + " in " + ShadowLog.getLogs(), () -> logged(tag, text));
  }
}
