/*
 * Reads and writes two Wi-Fi-only switches, one for file downloads and one for video playback, in
 * the "setting" preferences file.
 */
package elearning.base.more.setting;

import android.content.Context;
import android.content.SharedPreferences;

/** The two "Wi-Fi only" settings, kept in preferences (both on until the user turns them off). */
public class SettingManager {
    private final SharedPreferences prefs;

    private SettingManager(Context context) {
        // Using the application context keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static SettingManager getIntance(Context context) {
        // Each call makes a new instance, and all instances share the same preferences file.
        return new SettingManager(context);
    }

    public boolean isDownloadFileOnlyWifi() {
        return prefs.getBoolean("downloadOnlyWifi", true);
    }

    public void setDownloadFileOnlyWifi(boolean onlyWifi) {
        // apply() writes to disk in the background, while the in-memory value changes at once.
        prefs.edit().putBoolean("downloadOnlyWifi", onlyWifi).apply();
    }

    public boolean isPlayVideoOnlyWifi() {
        return prefs.getBoolean("playOnlyWifi", true);
    }

    public void setPlayVideoOnlyWifi(boolean onlyWifi) {
        prefs.edit().putBoolean("playOnlyWifi", onlyWifi).apply();
    }
}
