/*
 * Checks that FirebaseFullHp drops and logs events sent before the app starts. Once init is
 * logged, it sets the device id as the user id and forwards bundle, name-only and paired-array
 * events. Each is read back from the analytics log.
 */
package com.example.placeholder.app;

import static com.example.placeholder.app.AppRun.awaitLog;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.privotra.firebase.FirebaseFullHp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
  @Test
  public void eventsAreDroppedBeforeTheStartAndLoggedAfterIt() throws Exception {
    FirebaseFullHp.sendEventForUnity("too_early");
    assertTrue(AppRun.logged("FirebaseFullHp", "Is not init"));

    AppRun.startApp();
    AppRun.launch();
    awaitLog("FirebaseFullHp", "Is init");
    awaitLog("FirebaseAnalytics", "user id " + AppRun.DEVICE_ID);

    Bundle bundle = new Bundle();
    bundle.putString("level", "3");
    FirebaseFullHp.SendEvent("level_up", bundle);
    FirebaseFullHp.sendEventForUnity("game_start");
    // Keys and values pair by index, giving item=sword and price=10.
    FirebaseFullHp.sendEventAndParamsForUnity("shop", new String[] {"item", "price"}, new String[] {"sword", "10"});

    awaitLog("FirebaseAnalytics", "event level_up level=3");
    awaitLog("FirebaseAnalytics", "event game_start");
    awaitLog("FirebaseAnalytics", "event shop item=sword price=10");
  }
}
