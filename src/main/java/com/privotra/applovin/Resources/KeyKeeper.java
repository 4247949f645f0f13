/*
 * Looks up ad unit keys for the running package in a bundled raw JSON resource and caches each key
 * in a static field. The resource must be an object keyed by package name, and each entry is an
 * object holding rewarded, interstitial and banner keys. Each public getter reads the package
 * name, parses the whole resource, extracts its own key and stores it.
 */
package com.privotra.applovin.Resources;

import android.app.Activity;
import android.util.Log;

import com.privotra.applovin.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KeyKeeper {

    /**
     * An empty string marks a key not yet loaded, so a key absent from the JSON is looked up again
     * on every call.
     */
    private static String ValueRewarded = "";
    private static String ValueInterstitial = "";
    private static String ValueBanner = "";
    private static final String KeyRewarded = "KeyRewarded";
    private static final String KeyInterstitial = "KeyInterstitial";
    private static final String KeyBanner = "KeyBanner";

    /**
     * Failures are logged, return an empty string and leave the cache untouched; examples are a
     * missing package entry, a non-object or non-string value, or an unreadable resource. Example:
     * for package a.b and {"a.b":{"KeyRewarded":"r1"}}, this returns r1 and later calls skip the
     * file, while the banner getter returns an empty string.
     */
    public static String GetKeyForAdRewardedApplovin(Activity activity){
        if(ValueRewarded.length() != 0)return ValueRewarded;
        try {
            String packageName = GetPackageNameUnityEditor(activity);
            JSONObject jsonObject = GetJSONObjectFromResources(activity);
            ValueRewarded = KeyKeeper.GetApiKeyRewardedFromJSONObject(jsonObject, packageName);
            return ValueRewarded;
        } catch (Exception e) {
            Log.e("ApplovinFullHp", e.toString());
            return "";
        }
    }

    public static String GetKeyForAdInterstitialApplovin(Activity activity){
        if(ValueInterstitial.length() != 0)return ValueInterstitial;
        try {
            String packageName = GetPackageNameUnityEditor(activity);
            JSONObject jsonObject = GetJSONObjectFromResources(activity);
            ValueInterstitial = KeyKeeper.GetApiKeyInterstitialFromJSONObject(jsonObject , packageName);
            return ValueInterstitial;
        } catch (Exception e) {
            Log.e("ApplovinFullHp", e.toString());
            return "";
        }
    }

    public static String GetKeyForAdBannerApplovin(Activity activity){
        if(ValueBanner.length() != 0)return ValueBanner;
        try {
            String packageName = GetPackageNameUnityEditor(activity);
            JSONObject jsonObject = GetJSONObjectFromResources(activity);
            ValueBanner = KeyKeeper.GetApiKeyBannerFromJSONObject(jsonObject , packageName);
            return ValueBanner;
        } catch (Exception e) {
            Log.e("ApplovinFullHp", e.toString());
            return "";
        }
    }

    /**
     * A package missing from the JSON makes value null, and the lookup then throws
     * NullPointerException; a missing key yields an empty string instead.
     */
    public static String GetApiKeyRewardedFromJSONObject (JSONObject jsonObject, String bundle) {
        JSONObject value = (JSONObject) jsonObject.get(bundle);
        return (String) value.getOrDefault(KeyRewarded, "");
    }

    public static String GetApiKeyInterstitialFromJSONObject (JSONObject jsonObject, String bundle) {
        JSONObject value = (JSONObject) jsonObject.get(bundle);
        return (String) value.getOrDefault(KeyInterstitial, "");
    }

    public static String GetApiKeyBannerFromJSONObject (JSONObject jsonObject, String bundle) {
        JSONObject value = (JSONObject) jsonObject.get(bundle);
        return (String) value.getOrDefault(KeyBanner, "");
    }

    private static String GetPackageNameUnityEditor(Activity activity){
        return activity.getPackageName();
    }

    private static JSONObject GetJSONObjectFromResources(Activity activity) throws IOException, ParseException {
        // Reads the raw resource into one buffer, decodes it as UTF-8 and casts the parse result,
        // so a top-level array or scalar throws ClassCastException.
        InputStream is = activity.getResources().openRawResource(R.raw.key_ads_applovin);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        String jsonString = new String(buffer, "UTF-8");
        JSONParser parser = new JSONParser();
        return (JSONObject) parser.parse(jsonString);
    }
}
