package elearning.common.config.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The server's address (setting "ufs.url", no trailing "/") and whether this is a release build.
 */
public class AppBuildConfig {
    public static String URL_UFS = System.getProperty("ufs.url", "http://127.0.0.1:8089");
    public static boolean isRelease;

    public AppBuildConfig(Context context) {
        isRelease = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
