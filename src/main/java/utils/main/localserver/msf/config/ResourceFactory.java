package utils.main.localserver.msf.config;

import android.os.Environment;

import elearning.common.config.environment.AppBuildConfig;

public class ResourceFactory {
	/** The app's folder on the SD card: course packages and downloads, one folder per course. */
	public static String BASE_PATH_ON_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TJDX";
	public static String CONFIG_FOLDER_NAME_CRASH = BASE_PATH_ON_SDCARD + "/crash";

	/**
	 * The address of a server path (e.g. a url attribute of Course.xml); full addresses stay as
	 * they are.
	 */
	public static String getHost(String path) {
		if (path.startsWith("http")) {
			return path;
		}
		return AppBuildConfig.URL_UFS + (path.startsWith("/") ? "" : "/") + path;
	}
}
