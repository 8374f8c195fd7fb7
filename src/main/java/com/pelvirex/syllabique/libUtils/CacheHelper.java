/*
 * Keeps strings in the app's private SharedPreferences file "localCache", so values outlive
 * restarts; a missing key reads as "".
 */
package com.pelvirex.syllabique.libUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value strings kept across restarts. A key never set reads as "".
 */
public class CacheHelper {

    SharedPreferences prefs;

    public CacheHelper(Context context) {
        prefs = context.getSharedPreferences("localCache", Context.MODE_PRIVATE);
    }

    public String getCacheValue(String key) {
        return prefs.getString(key, "");
    }

    public void setCacheValue(String key, String value) {
        // apply() updates memory at once, so a getCacheValue right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    public void clearCache() {
        prefs.edit().clear().apply();
    }
}
