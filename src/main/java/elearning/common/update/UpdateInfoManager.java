/*
 * Asks the server for its newest version and keeps the result in one shared instance.
 * getUpdateInfoFromServer stores whatever getDataFromServer returns, so getUpdateInfo reports the
 * outcome of the last check. parse accepts a version only if it is newer than the installed one,
 * and gives it an apk path on the SD card.
 */
package elearning.common.update;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.config.environment.AppBuildConfig;

import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.localserver.msf.config.ResourceFactory;

/**
 * Asks the server for its newest version and keeps it while it is newer than this app.
 */
public class UpdateInfoManager extends AbstractManager<UpdateInfo> {
	private static UpdateInfoManager instance;
	private UpdateInfo updateInfo;

	private UpdateInfoManager(Context context) {
		super(context);
	}

	public static synchronized UpdateInfoManager getInstance(Context context) {
		if (instance == null) {
			// The application context is held, so the long-lived singleton does not keep the
			// caller's Activity.
			instance = new UpdateInfoManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The newer version kept from the last check, null when there is none.
	 */
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public UpdateInfo getUpdateInfoFromServer() {
		updateInfo = getDataFromServer(null);
		return updateInfo;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/App/GetNewVersion",
				new ReqParams(UFSParams.ParamType.JSON, "{}"));
		return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
	}

	@Override
	protected UpdateInfo parse(String str) {
		try {
			UpdateInfo info = new Gson().fromJson(new JSONObject(str).getString("Data"), UpdateInfo.class);
			// A VersionCode equal to or below the installed one gives null; for example, 12 from
			// the server against 12 installed means no update. A failure to read the package info
			// also ends in the catch and gives null.
			if (info.VersionCode <= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
				return null;
			}
			// For example, VersionName "2.1" gives BASE_PATH_ON_SDCARD + "/update/tjdx_2.1.apk".
			info.path = ResourceFactory.BASE_PATH_ON_SDCARD + "/update/tjdx_" + info.VersionName + ".apk";
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
