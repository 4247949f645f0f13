/*
 * Answers the SDK's HTTP calls from a local MockWebServer. Session requests get fixed settings,
 * completion checks get whatever completion holds at that moment, and any other path gets an empty
 * 200. The constructor starts the server and writes its URL into the package's meta-data. It must
 * therefore run before AppRun.startApp so that Config reads that URL.
 */
package com.example.placeholder.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.seldara.android.internal.Config;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/**
 * The offer wall backend for a test, set as the manifest's base URL.
 */
final class MockBackend {
  static final String SESSION = "{\"status\":\"success\",\"data\":{\"should_poll\":1,\"offerwall_color\":\"#336699\"}}";

  final MockWebServer server = new MockWebServer();
  /**
   * Volatile because the server reads it on its own thread, while a test may replace it before
   * launch.
   */
  volatile String completion = "{\"status\":\"success\",\"data\":{\"completed\":false,\"amount\":0}}";

  MockBackend() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        switch (path) {
          case "/session": return new MockResponse().setBody(SESSION);
          case "/checkforoffercompletion": return new MockResponse().setBody(completion);
          default: return new MockResponse();
        }
      }
    });
    server.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData.putString(Config.BASE_URL, server.url("/").toString());
  }

  /** The next request to the path, failing after ten seconds. */
  HttpUrl take(String path) throws InterruptedException {
    // Skips requests to other paths. Each takeRequest waits up to ten seconds and gives null if
    // nothing arrives, which ends the loop in failure.
    for (RecordedRequest request; (request = server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
      if (request.getRequestUrl().encodedPath().equals(path)) {
        return request.getRequestUrl();
      }
    }
    throw new AssertionError("No request to " + path);
  }

  /** A page link carrying an action, as the wall writes them. */
  static String link(String json) {
    // The JSON is Base64-encoded and then URL-encoded, because Base64 text may hold +, / and =.
    return "seldara://" + java.net.URLEncoder.encode(
        Base64.getEncoder().encodeToString(json.getBytes()), java.nio.charset.StandardCharsets.UTF_8);
  }
}
