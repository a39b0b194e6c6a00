package elearning.common.update;

import elearning.common.App;

import java.io.File;

import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;
import utils.main.util.download.DownloadUtil;

/**
 * A newer version of the app on the server (the Data of its version reply); path is where its apk
 * is downloaded to.
 */
public class UpdateInfo {
	int VersionCode;
	String VersionName;
	String Description;
	String Url;
	public String path;

	public String getVersionName() {
		return VersionName;
	}

	public String getDescription() {
		return Description;
	}

	public DownloadTask getDownloadTask() {
		return DownloadTaskManager.getInstance(App.getApplicationContext()).init(Url, path);
	}

	public boolean isDownloading() {
		return DownloadUtil.getInstance("update").isDownloading(getDownloadTask());
	}

	public boolean hasDownload() {
		return new File(path).exists();
	}
}
