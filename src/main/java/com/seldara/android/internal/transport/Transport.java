package com.seldara.android.internal.transport;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.seldara.android.internal.SeldaRaRuntime;
import com.seldara.android.internal.Config;
import com.seldara.android.internal.SessionIdProvider;
import com.seldara.android.internal.SingletonReference;
import com.seldara.android.internal.data.Data;
import com.seldara.android.internal.tracking.AdTracking;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Facade for making various network calls. Manages low level networking, serialization and deserialization.
 */
public final class Transport {

  private final String mSeldaRaBaseUrl;
  private final SessionIdProvider mSessionIdProvider;
  private final Context mContext;
  private final AdTracking mAdTracking;

  /**
   * Volatile so that appendSeldaRaQueryParams can read the map without the lock.
   */
  private volatile Map<String, String> mOptionalFields;
  private volatile RetrofitService mService;

  /**
   * Client-specific HTTP interceptor.
   */
  private Interceptor mTrafficInterceptor;

  public Transport(Context context, SessionIdProvider sessionIdProvider,
      String baseUrl) {
    mContext = context.getApplicationContext();
    mSessionIdProvider = sessionIdProvider;
    mSeldaRaBaseUrl = baseUrl;

    mAdTracking = new AdTracking(context);
  }

  public String getOfferwallUrl(String salt) {
    // HttpUrl.parse returns null for an invalid base URL, which makes this throw.
    return appendSeldaRaQueryParams(
        HttpUrl.parse(mSeldaRaBaseUrl)
            .newBuilder()
            .addPathSegment("wall")
            .setQueryParameter("salt", salt)
            .setQueryParameter("location", "sdk"))
        .toString();

  }

  /**
   * Sets optional fields. Use this before any offer wall actions happen. Do not use this after any call to {@link
   * Transport#getRetrofitService}, unless you want this new set of names to be apparent in later endpoint calls.
   *
   * @param optionalFields {@link Map} of optional fields (name-value pairs) to send with SeldaRa service requests, e.g.
   * <ul>
   * <li>age: 18</li>
   * <li>gender: Male</li>
   * </ul>
   */
  public synchronized void setOptionalFields(Map<String, String> optionalFields) {
    // The map is copied so later changes by the caller do not reach requests.
    mOptionalFields = new HashMap<>(optionalFields);
  }

  /**
   * Adds optional fields. Use this before any offer wall actions happen. Sets the optional fields if they are not
   * yet set. Otherwise, adds to the existing optional fields.
   *
   * @param optionalFields {@link Map} of optional fields (name-value pairs) to send with SeldaRa service requests, e.g.
   * <ul>
   * <li>age: 18</li>
   * <li>gender: Male</li>
   * </ul>
   */
  public synchronized void addOptionalFields(Map<String, String> optionalFields) {
    if (mOptionalFields != null) {
      // A new copy replaces the map, so requests already building on another thread keep theirs.
      Map<String, String> fields = new HashMap<>(mOptionalFields);
      fields.putAll(optionalFields);
      mOptionalFields = fields;
    } else {
      setOptionalFields(optionalFields);
    }
  }

  /**
   * @param fieldName The name of the optional field you'd like to check.
   * @return True iff the requested optional field has been set. See {@link #setOptionalFields} and {@link
   * #addOptionalFields}.
   */
  public synchronized boolean hasOptionalField(String fieldName) {
    return mOptionalFields != null && mOptionalFields.containsKey(fieldName);
  }

  @SuppressWarnings("WeakerAccess")
  public RetrofitService getRetrofitService() {
    // Double-checked lazy creation; the volatile field makes the built service visible to other
    // threads.
    if (mService == null) {
      synchronized (this) {
        if (mService == null) {
          OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
              .readTimeout(30, TimeUnit.SECONDS)
              .addInterceptor(
                  new Interceptor() {
                    final SingletonReference<String, Context> userAgent =
                        new SingletonReference<>(WebSettings::getDefaultUserAgent);

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                      Request request = chain.request();
                      HttpUrl url = request.url();

                      // Only requests under the base URL get the identifiers and User-Agent, so
                      // they are not sent to redirect targets elsewhere.
                      if (url.toString().startsWith(mSeldaRaBaseUrl)) {
                        // SeldaRa request
                        // append query parameters as well as User-Agent.
                        Request newRequest = request.newBuilder()
                            .url(appendSeldaRaQueryParams(url.newBuilder())
                                .build()).header(
                                "User-Agent", userAgent.get(mContext)).build();
                        return chain.proceed(newRequest);
                      }
                      return chain.proceed(request);
                    }
                  }).addInterceptor(chain -> {
                      // Read once into a local so a concurrent setHttpInterceptor cannot change it
                      // between the null check and the call.
                      Interceptor trafficInterceptor = mTrafficInterceptor;
                      if (trafficInterceptor != null) {
                        return trafficInterceptor.intercept(chain);
                      }
                      return chain.proceed(chain.request());
                    }
              );

          mService = new Retrofit.Builder()
              .baseUrl(mSeldaRaBaseUrl)
              .addConverterFactory(MoshiConverterFactory.create(Data.jsonParser()))
              .client(clientBuilder.build())
              .build()
              .create(RetrofitService.class);
        }
      }
    }
    return mService;
  }

  public String getBaseUrl() {
    return mSeldaRaBaseUrl;
  }

  /**
   * GET the given url asynchronously such that any redirected URL will be redirected until a final destination URL is
   * reached. The response code and body is unimportant. This is a "fire and forget" approach. Should only be used for
   * URLs that redirect.
   *
   * @param url The URL to redirect first.
   */
  public void followRedirects(String url) {
    // mService is null until getRetrofitService has run once.
    mService.get(url).enqueue(new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {}

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {}
    });
  }

  /**
   * Sets a client-specific HTTP interceptor that will be used by Transport.
   *
   * @param trafficInterceptor An HTTP interceptor, e.g. to inspect requests made by the client
   * for testing, or to add additional query parameters.
   */
  @SuppressWarnings("unused")
  public void setHttpInterceptor(Interceptor trafficInterceptor) {
    mTrafficInterceptor = trafficInterceptor;
  }

  private HttpUrl.Builder appendSeldaRaQueryParams(HttpUrl.Builder url) {
    Config config = Config.get(mContext);
    SeldaRaRuntime runtime = SeldaRaRuntime.get(mContext);

    // Looked up on every request through reflection, so this must not run on the main thread.
    final boolean isGoogleAdTrackingEnabled = mAdTracking.isGoogleAdTrackingEnabled();
    // The advertising ID is sent only when the user has not limited ad tracking.
    if (isGoogleAdTrackingEnabled) {
      url.setQueryParameter("gaid", mAdTracking.getGoogleAdvertisingId());
    }

    url
        .setQueryParameter("ad_tracking_enabled", Boolean.toString(isGoogleAdTrackingEnabled))
        .setQueryParameter("appid", Integer.toString(config.applicationId))
        .setQueryParameter("platform", "Android")
        .setQueryParameter("sdk_type", "Android")
        .setQueryParameter("osversion", Build.VERSION.RELEASE)
        .setQueryParameter("device", Build.MODEL)
        .setQueryParameter("devicename", runtime.getDeviceId())
        .setQueryParameter("sdk_version", "4.0.1")
        .setQueryParameter("pkg_id", runtime.packageName)
        .setQueryParameter("pkg_rev", runtime.versionCode)
        .setQueryParameter("app_version", runtime.versionName)
        .setQueryParameter("display_w", Integer.toString(runtime.displayWidth))
        .setQueryParameter("display_h", Integer.toString(runtime.displayHeight))
        .setQueryParameter("display_d", Float.toString(runtime.displayDensity))
        .setQueryParameter("language_code", Locale.getDefault().getISO3Language())
        .setQueryParameter("timezone", runtime.getTimeZone())
        .setQueryParameter("carrier_name", runtime.getCarrierName())
        .setQueryParameter("app_session_id", mSessionIdProvider.getSessionId());

    Map<String, String> optionalFields = mOptionalFields;
    if (optionalFields != null) {
      if (config.debuggable) {
        Log.i("SeldaRa", "Sending extra fields: " + optionalFields);
      }
      // Optional fields are applied last, so a key that matches a standard parameter replaces it.
      for (Map.Entry<String, String> e : optionalFields.entrySet()) {
        url.setQueryParameter(e.getKey(), e.getValue());
      }
    }
    return url;
  }
}
