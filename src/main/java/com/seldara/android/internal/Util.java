package com.seldara.android.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public final class Util {
  private Util() {
  }

  /**
   * Posts to the main thread, even when called on it.
   */
  public static void runOnMainThread(Runnable runnable) {
    // Always posts instead of running inline, so even on the main thread the runnable runs after
    // the current work.
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  public static void openBrowser(Context context, Uri url) {
    // Throws ActivityNotFoundException when no app handles the URL.
    context.startActivity(new Intent(Intent.ACTION_VIEW, url));
  }

  public static void openPlayStore(Context context, String packageId) {
    openBrowser(context, Uri.parse("market://details?id=" + packageId));
  }
}
