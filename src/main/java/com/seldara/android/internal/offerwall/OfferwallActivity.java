/*
 * Hosts the shared offer wall's web view full screen, launched through start(). onCreate opens the
 * web view only when the offer wall state is 5 or 6, finishing with a logged error for -1 and -2
 * through 4. It then registers itself as the offer wall callback until onDestroy, so a close from
 * elsewhere finishes it. When it is finishing, onDestroy closes the offer wall. File picks
 * requested by the web view leave through openFileChooser and return through onActivityResult,
 * which share the one pending callback.
 */
package com.seldara.android.internal.offerwall;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.seldara.android.SeldaRa;
import com.seldara.android.OfferwallCallback;
import com.seldara.android.internal.SeldaRaActivity;
import com.seldara.android.internal.RealGem;
import com.seldara.android.internal.Util;
import com.safedk.android.utils.Logger;

/**
 * Full-screen activity that hosts the offer wall web view. Do not directly interact with this class.
 */
public final class OfferwallActivity extends SeldaRaActivity implements Offerwall.OfferwallPresenter, OfferwallCallback {

  /**
   * onActivityResult treats only results with this code as file-chooser results and passes any
   * other code to super.
   */
  private static final int REQUEST_CODE_OPEN_FILE_CHOOSER = 1;

  /**
   * A singleton instance of the offer wall.
   */
  private final Offerwall mOfferwall;

  /**
   * The SeldaRa instance we are attached to.
   */
  private final SeldaRa mSeldaRa;

  /**
   * Pending callback of the web view's file chooser.
   */
  private ValueCallback<Uri[]> mFilePathCallback;

  /**
   * The web view that presents the offer wall.
   */
  private WebView mWebView;

  /**
   * Start the offer wall full screen.
   *
   * @param context Used to start an activity.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, OfferwallActivity.class);
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
    // not an activity.
    if (!(context instanceof Activity)) {
      // If the caller is not an activity.
      // then when we start OfferwallActivity, we will create a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    safedk_Context_startActivity(context, intent);
  }

  /**
   * Both singletons are read at construction, so they must exist before Android instantiates this
   * activity.
   */
  public OfferwallActivity() {
    mOfferwall = RealGem.get().getOfferWall();
    mSeldaRa = SeldaRa.get();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    switch (mOfferwall.getState()) {
      case -1:
        Log.e("SeldaRa", "Offer wall is disabled. Check your SeldaRa config.");
        finish();
        break;

      case -2:
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        Log.e("SeldaRa", "Could not start offer wall while it's not ready.");
        finish();
        break;

      case 5:
      case 6:
        mWebView = mOfferwall.open(this);
        getWindow().setBackgroundDrawable(mWebView.getBackground());
        // Registration lasts until onDestroy, so onOfferwallClosed can only finish this activity
        // while it is alive.
        mSeldaRa.registerOfferwallCallback(this);
        setContentView(mWebView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        break;

      default:
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mSeldaRa.unregisterOfferwallCallback(this);
    // On a configuration change Android destroys the activity without finishing it, so the offer
    // wall stays open for the recreated instance.
    if (this.isFinishing()) {
      mOfferwall.close(this);
    }
  }

  @Override public void close() {
    finish();
  }

  @Override public void openUrl(Uri url) {
    Util.openBrowser(this, url);
  }

  @Override public void openPlayStore(String packageName) {
    Util.openPlayStore(this, packageName);
  }

  @Override public boolean openFileChooser(ValueCallback<Uri[]> filePathCallback,
      WebChromeClient.FileChooserParams fileChooserParams) {
    // A chooser still waiting gets null first, because WebView expects every callback it hands out
    // to receive a value once.
    if (mFilePathCallback != null) {
      mFilePathCallback.onReceiveValue(null);
    }

    mFilePathCallback = filePathCallback;

    safedk_OfferwallActivity_startActivityForResult(this,
        fileChooserParams.createIntent(), REQUEST_CODE_OPEN_FILE_CHOOSER);
    // Returning true tells WebView that this class will deliver the result through the stored
    // callback.
    return true;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != REQUEST_CODE_OPEN_FILE_CHOOSER || mFilePathCallback == null) {
      // Not from the file chooser.
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }

    if (resultCode != RESULT_OK) {
      // User cancels.
      mFilePathCallback.onReceiveValue(null);
    } else {
      // File chooser succeeded.
      ClipData clipData = data != null ? data.getClipData() : null;
      // With multiple selection the picks arrive as ClipData, for example three picked files give
      // a three-element array, while an empty clip reports null.
      if (clipData != null) {
        int count = clipData.getItemCount();
        if (count > 0) {
          Uri[] files = new Uri[count];

          for (int i = 0; i < count; i++) {
            files[i] = clipData.getItemAt(i).getUri();
          }
          mFilePathCallback.onReceiveValue(files);
        } else {
          mFilePathCallback.onReceiveValue(null);
        }

      } else {
        // Without ClipData, parseResult builds the result from the intent's single data URI.
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
      }
    }

    // Clearing the callback sends later results to super unless a new chooser is opened.
    mFilePathCallback = null;
  }

  @Override public void onBackPressed() {
    // Back first walks the web view's history and leaves the activity only once there is none.
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return;
    }
    super.onBackPressed();
  }

  @Override public void onOfferwallClosed() {
    // NB: Make sure the activity is not finishing as callback will get called whenever offer wall is closed.

    if (!isFinishing()) {
      Log.e("SeldaRa", "Shutting down offer wall.");
      finish();
    }
  }

  public static void safedk_Context_startActivity(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    // A null intent is skipped without starting anything, after the call has been logged.
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  public static void safedk_OfferwallActivity_startActivityForResult(
      OfferwallActivity activity, Intent intent, int requestCode) {
    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/seldara/android/internal/offerwall/OfferwallActivity;->startActivityForResult(Landroid/content/Intent;I)V");
    // If createIntent gave null, no result arrives and the callback stays pending until the next
    // openFileChooser hands it null.
    if (intent == null) {
      return;
    }
    activity.startActivityForResult(intent, requestCode);
  }

}
