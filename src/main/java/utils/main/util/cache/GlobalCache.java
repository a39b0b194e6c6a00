/*
 * Writes strings and booleans to one private preferences file named "GlobalCache", kept apart from
 * each user's file. apply() updates memory at once and saves to disk in the background.
 */
package utils.main.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import elearning.common.App;

/**
 * Values kept for the whole app, whoever is logged in.
 */
public class GlobalCache {
    private static SharedPreferences prefs() {
        return App.getApplicationContext().getSharedPreferences("GlobalCache", Context.MODE_PRIVATE);
    }

    public static void cacheString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void cacheBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
