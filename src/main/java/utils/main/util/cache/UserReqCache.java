/*
 * Reads and writes boolean flags in a private preferences file that the caller names on each call,
 * so separate groups of flags can live in separate files.
 */
package utils.main.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import elearning.common.App;

/**
 * Flags kept in a named preferences file.
 */
public class UserReqCache {
    private static SharedPreferences prefs(String name) {
        return App.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String prefsName, String key, boolean value) {
        prefs(prefsName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String prefsName, String key) {
        // A flag that was never written reads as false.
        return prefs(prefsName).getBoolean(key, false);
    }
}
