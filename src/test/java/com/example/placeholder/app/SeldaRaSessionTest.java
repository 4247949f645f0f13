/*
 * Checks the session request sent by the SeldaRa SDK at launch and the offer wall's state as
 * connectivity changes. MockBackend is created before the app starts, so the /session request is
 * captured and its query parameters can be compared with the app's package, revision, version and
 * device id. The wall is then awaited at state 6, moved to -2 with a "No internet connectivity"
 * error by a disconnect, and returned to 6 on reconnect.
 */
package com.example.placeholder.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.seldara.android.internal.RealGem;
import com.seldara.android.internal.offerwall.Offerwall;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SeldaRaSessionTest {
  @Test
  public void theSessionStartsAndTheWallFollowsConnectivity() throws Exception {
    MockBackend backend = new MockBackend();
    Application app = AppRun.startApp();
    AppRun.launch();

    // The app_session_id value varies, so it is only checked for presence.
    HttpUrl session = backend.take("/session");
    assertEquals("1", session.queryParameter("appid"));
    assertEquals("com.example.placeholder.app", session.queryParameter("pkg_id"));
    assertEquals("21", session.queryParameter("pkg_rev"));
    assertEquals("1.1.0", session.queryParameter("app_version"));
    assertEquals(AppRun.DEVICE_ID, session.queryParameter("devicename"));
    assertNotNull(session.queryParameter("app_session_id"));

    Offerwall offerwall = RealGem.get().getOfferWall();
    awaitState(offerwall, 6);

    setConnected(app, false);
    awaitState(offerwall, -2);
    assertEquals("No internet connectivity", offerwall.getError().getMessage());
    setConnected(app, true);
    awaitState(offerwall, 6);
  }

  /**
   * Both the active network and the TYPE_WIFI entry are updated before the CONNECTIVITY_ACTION
   * broadcast. This way, a receiver that queries either one sees the same state that the
   * broadcast's extra carries.
   */
  private static void setConnected(Application app, boolean connected) {
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true,
        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    shadowOf(manager).setActiveNetworkInfo(info);
    shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
  }

  /**
   * Polls through AppRun.await, using a label that names the expected state.
   */
  static void awaitState(Offerwall offerwall, int state) throws InterruptedException {
    AppRun.await("offer wall state " + state, () -> offerwall.getState() == state);
  }
}
