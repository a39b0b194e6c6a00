/*
 * Builds the crash-log upload URL by appending its path to the configured UFS base URL.
 */
package utils.main.connection.http.url;

import elearning.common.config.environment.AppBuildConfig;

public class UFSUrlHelper {

    /**
     * 上传崩溃日志
     */
    public static String getTrackCrashLogUrl() {
        return AppBuildConfig.URL_UFS + "/Track/CrashLog";
    }
}
