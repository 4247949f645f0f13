/*
 * Reads the AppMetrica API key for the running package from a JSON raw resource.
 * GetApiKeyAppmetrica only delegates. The parser loads the resource into memory, decodes it as
 * UTF-8 and looks up the package name.
 */
package com.dalsanix.hp.appmetrica.Resources;

import android.app.Activity;

import com.dalsanix.hp.appmetrica.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KeyKeeper {
    public static String GetApiKeyAppmetrica(Activity activity) throws IOException, ParseException {
        return ParseJsonApiKeyFromResources(activity);
    }

    // The raw resource is a JSON object mapping package names to API keys
    public static String ParseJsonApiKeyFromResources(Activity activity) throws IOException, ParseException {
        String packageName = activity.getPackageName();
        InputStream is = activity.getResources().openRawResource(R.raw.api_key_appmetrica);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();

        String jsonString = new String(buffer, "UTF-8");
        JSONParser parser = new JSONParser();
        // The cast throws ClassCastException if the top-level JSON value is not an object.
        JSONObject keys = (JSONObject) parser.parse(jsonString);
        // Returns null when the package name is not a key. A value that is not a string throws
        // ClassCastException.
        return (String)keys.get(packageName);
    }
}
