/*
 * Drives the offer wall through the game-facing Bridge against MockBackend. Each test starts the
 * backend before the app so Config reads its URL. Most then launch the game so a session request
 * goes out, and wait for the wall's state to read 6 before showing it. Showing only records a
 * start intent, so showWall builds the activity from that intent. Tests then call the WebView's
 * clients directly to fake page events, close links and Base64 action links. They compare what the
 * game's proxy heard, in order, in mHeard.
 */
package com.example.placeholder.app;

import static com.example.placeholder.app.AppRun.awaitLog;
import static com.example.placeholder.app.AppRun.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.webkit.WebViewClient;

import com.seldara.android.PlayerMetadata;
import com.seldara.android.internal.Config;
import com.seldara.android.internal.RealGem;
import com.seldara.android.internal.offerwall.OfferwallActivity;
import com.seldara.unitybridge.Bridge;
import com.seldara.unitybridge.SeldaRaCallbackProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
  /**
   * Collects the events the proxy below hears, in order, so tests compare whole sequences.
   */
  private final List<String> mHeard = new ArrayList<>();
  private final SeldaRaCallbackProxy mCallback = new SeldaRaCallbackProxy() {
    @Override public void onOfferwallLoadingStarted() {
      mHeard.add("started");
    }

    @Override public void onOfferwallLoadingFinished() {
      mHeard.add("finished");
    }

    @Override public void onOfferwallRewardReceived(int amount) {
      mHeard.add("reward " + amount);
    }

    @Override public void onOfferwallClosed() {
      mHeard.add("closed");
    }
  };

  /**
   * Made fresh for each test before startApp, so the provider's Config sees its base URL.
   */
  private MockBackend mBackend;
  private Activity mGame;

  @Before
  public void startGame() throws Exception {
    mBackend = new MockBackend();
    AppRun.startApp();
  }

  private void launchAndAwaitSession() throws Exception {
    mGame = AppRun.launch();
    // Blocks until the session request arrives. The log wait then confirms the response was
    // applied: polling on and background #336699 from the mock's settings.
    mBackend.take("/session");
    awaitLog("SeldaRa", "Session started, offer completion polling true, background #336699");
    // Waits until the wall's state reads 6. aDisabledWallStaysClosed waits for -1 the same way.
    SeldaRaSessionTest.awaitState(RealGem.get().getOfferWall(), 6);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Shows the wall through Bridge and creates the activity that Android was asked to start. */
  private ActivityController<OfferwallActivity> showWall() {
    Bridge.showOfferwall(mGame);
    idle();
    // Taking the recorded intent removes it, so a later showWall finds its own intent.
    Intent intent = shadowOf(mGame).getNextStartedActivity();
    assertEquals(OfferwallActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(OfferwallActivity.class, intent).setup();
  }

  static WebView webView(Activity wall) {
    // Takes the WebView to be the first child of the wall's content view.
    return (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
  }

  private static WebViewClient client(Activity wall) {
    return shadowOf(webView(wall)).getWebViewClient();
  }

  static String awaitLoadedUrl(Activity wall) throws InterruptedException {
    // The URL may be loaded after setup returns, so this polls until the shadow records a load.
    AppRun.await("the wall's URL", () -> shadowOf(webView(wall)).getLastLoadedUrl() != null);
    return shadowOf(webView(wall)).getLastLoadedUrl();
  }

  @Test
  public void callbacksAreHeardUntilUnregistered() throws Exception {
    launchAndAwaitSession();
    Bridge.registerOfferwallCallback(mGame, mCallback);
    idle();
    Activity wall = showWall().get();
    // The first page start reaches the proxy. After unregistering, the second must not, which
    // leaves only "started".
    client(wall).onPageStarted(webView(wall), "", null);
    Bridge.unregisterOfferwallCallback(mGame, mCallback);
    idle();
    client(wall).onPageStarted(webView(wall), "", null);
    assertEquals(List.of("started"), mHeard);
  }

  @Test
  public void theWallLoadsTracksItsOpenAndCloses() throws Exception {
    launchAndAwaitSession();
    Bridge.registerOfferwallCallback(mGame, mCallback);
    Activity wall = showWall().get();
    HttpUrl url = HttpUrl.parse(awaitLoadedUrl(wall));
    assertEquals("/wall", url.encodedPath());
    // The salt is ten characters. The completion test checks that polling reuses the same salt.
    assertEquals(10, url.queryParameter("salt").length());
    assertEquals("sdk", url.queryParameter("location"));
    assertEquals("com.example.placeholder.app", url.queryParameter("pkg_id"));
    // The session's #336699 background appears on the WebView as opaque 0xFF336699.
    assertEquals(0xFF336699, shadowOf(webView(wall)).getBackgroundColor());
    // Opening the wall also sends a /wallopen request.
    mBackend.take("/wallopen");

    shadowOf(webView(wall)).getWebChromeClient().onProgressChanged(webView(wall), 50);
    idle();
    client(wall).onPageStarted(webView(wall), url.toString(), null);
    client(wall).onPageFinished(webView(wall), url.toString());
    assertTrue(client(wall).shouldOverrideUrlLoading(webView(wall), "seldara://close"));
    assertTrue(wall.isFinishing());
    assertEquals(List.of("started", "finished", "closed"), mHeard);

    // A second wall closed with Back adds one more "closed" event, so the close link and Back both
    // report it.
    ActivityController<OfferwallActivity> second = showWall();
    second.get().onBackPressed();
    second.pause().stop().destroy();
    assertEquals(List.of("started", "finished", "closed", "closed"), mHeard);
  }

  @Test
  public void aWallThatIsNotReadyFinishesAtOnce() {
    // The game was never launched, so no session ran and the wall is not ready when built.
    Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OfferwallActivity.class);
    Activity wall = Robolectric.buildActivity(OfferwallActivity.class, intent).setup().get();
    assertTrue(wall.isFinishing());
    assertTrue(logged("SeldaRa", "Could not start offer wall while it's not ready."));
  }

  @Test
  public void offerLinksOpenTheBrowserAndTheStore() throws Exception {
    launchAndAwaitSession();
    Activity wall = showWall().get();
    awaitLoadedUrl(wall);
    ShadowActivity shadowWall = shadowOf(wall);

    // Action links carry Base64 JSON. open_browser starts an ACTION_VIEW intent for its url.
    client(wall).shouldOverrideUrlLoading(webView(wall), MockBackend.link(
        "{\"action\":\"open_browser\",\"url\":\"https://offers.example/one\"}"));
    Intent browser = shadowWall.getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(Uri.parse("https://offers.example/one"), browser.getData());

    // The store action's url points at the backend. The /click request taken below shows it was
    // fetched, besides the market intent made from store_id.
    String click = mBackend.server.url("/click?offer=2").toString();
    client(wall).shouldOverrideUrlLoading(webView(wall), MockBackend.link(
        "{\"action\":\"open_play_store\",\"url\":\"" + click + "\",\"store_id\":\"com.example.game\"}"));
    assertEquals(Uri.parse("market://details?id=com.example.game"), shadowWall.getNextStartedActivity().getData());
    assertEquals("2", mBackend.take("/click").queryParameter("offer"));

    // An unknown action label fails to parse and is only logged. A link whose text is not Base64
    // is still consumed.
    client(wall).shouldOverrideUrlLoading(webView(wall), MockBackend.link("{\"action\":\"dance\"}"));
    assertTrue(logged("SeldaRa", "Unable to parse"));
    assertTrue(client(wall).shouldOverrideUrlLoading(webView(wall), "seldara://not-base64!!"));
    assertTrue(logged("SeldaRa", "Unable to parse not-base64!!"));
  }

  @Test
  public void aDisabledWallStaysClosed() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Turns the wall off in the meta-data before launch. The wall then settles at state -1 and
    // reports no events.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData.putBoolean(Config.OFFERWALL_ENABLED, false);
    mGame = AppRun.launch();
    Bridge.registerOfferwallCallback(mGame, mCallback);
    mBackend.take("/session");
    SeldaRaSessionTest.awaitState(RealGem.get().getOfferWall(), -1);
    Bridge.showOfferwall(mGame);
    idle();
    Intent intent = shadowOf(mGame).getNextStartedActivity();
    // The activity still starts, but it finishes at once with the disabled log.
    assertTrue(Robolectric.buildActivity(OfferwallActivity.class, intent).setup().get().isFinishing());
    assertTrue(logged("SeldaRa", "Offer wall is disabled. Check your SeldaRa config."));
    assertEquals(-1, RealGem.get().getOfferWall().getState());
    assertEquals(List.of(), mHeard);
  }

  @Test
  public void rewardsThatFailTheSignatureOrComeTwiceAreBlocked() throws Exception {
    // The same reward arrives first from the completion poll and later as a page link.
    String reward = "{\"action\":\"reward\",\"completed\":true,\"user\":\"u1\",\"campaign\":42,\"amount\":5,"
        + "\"signature\":\"c2lnbmF0dXJl\"}";
    mBackend.completion = "{\"status\":\"success\",\"data\":" + reward + "}";
    launchAndAwaitSession();
    Bridge.registerOfferwallCallback(mGame, mCallback);
    Activity wall = showWall().get();
    String salt = HttpUrl.parse(awaitLoadedUrl(wall)).queryParameter("salt");
    // The poll carries the wall's salt, matching the one in the loaded URL.
    assertEquals(salt, mBackend.take("/checkforoffercompletion").queryParameter("salt"));
    // The polled reward is rejected as invalid.
    awaitLog("SeldaRa", "Attempt to use invalid reward was blocked!");

    // The same reward sent as a page link is refused as already used, so the game hears no reward
    // at all.
    client(wall).shouldOverrideUrlLoading(webView(wall), MockBackend.link(reward));
    assertTrue(logged("SeldaRa", "Reward c2lnbmF0dXJl was already used"));
    assertEquals(List.of(), mHeard);

    client(wall).shouldOverrideUrlLoading(webView(wall), MockBackend.link(
        "{\"action\":\"open_browser\",\"url\":\"https://offers.example/one\"}"));
    // After 20 idle seconds the poll has asked again with the same salt. Polling therefore goes on
    // after the blocked reward and the browser link.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertEquals(salt, mBackend.take("/checkforoffercompletion").queryParameter("salt"));
  }

  @Test
  public void playerMetadataReachesTheNextRequest() throws Exception {
    launchAndAwaitSession();
    PlayerMetadata.Builder builder = Bridge.getMetadataBuilder("player-7");
    // Gender 1 gives "female", and the list fills custom_field_1 and custom_field_2 in order, as
    // the /wallopen query shows.
    Bridge.setGender(builder, 1);
    Bridge.setCustomFields(builder, List.of("vip", "eu"));
    Bridge.setPlayerMetaData(builder);
    // Metadata set before showing is carried on the wall's open request.
    showWall();
    HttpUrl open = mBackend.take("/wallopen");
    assertEquals("player-7", open.queryParameter("player_id"));
    assertEquals("female", open.queryParameter("gender"));
    assertEquals("vip", open.queryParameter("custom_field_1"));
    assertEquals("eu", open.queryParameter("custom_field_2"));
  }

  /** Stands in for the device's WebView engine, which reads the file of a single choice. */
  private static void installWebViewEngine() throws Exception {
    ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
    // Answers each call as a file chooser result. RESULT_OK with a non-null intent gives a
    // one-element array holding that intent's data URI; anything else gives null.
    Object statics = Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.Statics.class},
        (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK && args[1] != null
            ? new Uri[] {((Intent) args[1]).getData()} : null);
    // Returns the statics object from whatever method is called on the engine.
    Object engine = Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.class},
        (proxy, method, args) -> statics);
    // WebViewFactory keeps its engine in a private static field. Setting that field by reflection
    // makes WebView code use these proxies.
    Field instance = WebViewFactory.class.getDeclaredField("sProviderInstance");
    instance.setAccessible(true);
    instance.set(null, engine);
  }

  @Test
  public void theFileChooserHandsItsResultToThePage() throws Exception {
    installWebViewEngine();
    launchAndAwaitSession();
    Activity wall = showWall().get();
    WebChromeClient chrome = shadowOf(webView(wall)).getWebChromeClient();
    List<Uri[]> results = new ArrayList<>();
    ValueCallback<Uri[]> page = results::add;
    WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
      @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
      @Override public String[] getAcceptTypes() { return new String[0]; }
      @Override public boolean isCaptureEnabled() { return false; }
      @Override public CharSequence getTitle() { return null; }
      @Override public String getFilenameHint() { return null; }
      @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
    };
    Uri one = Uri.parse("content://files/1");
    Uri two = Uri.parse("content://files/2");

    // Returning true takes over the callback, and the wall starts the chooser intent for a result.
    assertTrue(chrome.onShowFileChooser(webView(wall), page, params));
    Intent chooser = shadowOf(wall).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
    // A single data URI comes back as a one-element array.
    shadowOf(wall).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(one));
    assertArrayEquals(new Uri[] {one}, results.get(0));

    chrome.onShowFileChooser(webView(wall), page, params);
    Intent several = new Intent();
    ClipData clip = ClipData.newRawUri("files", one);
    clip.addItem(new ClipData.Item(two));
    // With no data URI, the engine alone would give an array holding null. Getting both URIs shows
    // the wall reads the clip itself.
    several.setClipData(clip);
    shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_OK, several);
    assertArrayEquals(new Uri[] {one, two}, results.get(1));

    chrome.onShowFileChooser(webView(wall), page, params);
    // Cancelling hands the page null.
    shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertNull(results.get(2));

    chrome.onShowFileChooser(webView(wall), page, params);
    // OK with no intent also gives null, so the page is answered even when nothing was picked.
    shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    assertNull(results.get(3));
  }
}
