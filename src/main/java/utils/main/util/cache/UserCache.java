/*
 * Stores strings and booleans in a private preferences file whose name ends with the login id, so
 * each user's values stay apart.
 */
package utils.main.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import elearning.common.App;

/**
 * Values kept for the logged-in user.
 */
public class UserCache {
    private static SharedPreferences prefs() {
        // The file is looked up again on every call, so reads and writes always go to whoever is
        // logged in at that moment.
        return App.getApplicationContext().getSharedPreferences("UserCache_" + App.getLoginId(),
                Context.MODE_PRIVATE);
    }

    public static void cacheString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A key that was never written gives null.
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void cacheBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }
}
