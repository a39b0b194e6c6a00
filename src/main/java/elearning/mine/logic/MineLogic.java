/*
 * Runs the mine screen's requests for cache size, cache deletion and update info as worker tasks
 * through asynReq, and reports each result back by sending a message. Both cache requests work on
 * the same SD-card base path from ResourceFactory.
 */
package elearning.mine.logic;

import android.content.Context;
import android.content.pm.PackageManager;

import base.common.framwork.logic.BaseLogic;

import elearning.common.update.UpdateInfo;
import elearning.common.update.UpdateInfoManager;
import elearning.common.MsgType.LoginMsg;
import elearning.common.MsgType.MineMsg;

import java.io.File;

import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.util.download.FileUtil;
import utils.main.util.thread.WorkerTask;

/**
 * 我的界面的业务处理 Implementation
 *
 */
public class MineLogic extends BaseLogic implements IMineLogic {

	private Context mContext;
	public MineLogic(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns the app's versionName, or an empty string if the package lookup throws
	 * NameNotFoundException.
	 */
	protected String getVersion() {
		String version = "";
		try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}
	
	@Override
	public void getCacheSize() {
		asynReq("getCacheSize", new WorkerTask() {
			public void run() {
				// Starts at 0 and adds the size FileUtil reports for the whole base path; that
				// total becomes the payload of GET_CACHE_SIZE.
				long size = 0;				
				
				// 缓存的大小
				size += FileUtil.getFileSize(new File(ResourceFactory.BASE_PATH_ON_SDCARD));
				sendMessage(MineMsg.GET_CACHE_SIZE, size);
			}
		});
	}

	@Override
	public void deleteCache() {
		// Runs off the caller's thread, like the other two requests: a large cache takes a while.
		asynReq("deleteCache", new WorkerTask() {
			public void run() {
				FileUtil.deleteFile(new File(ResourceFactory.BASE_PATH_ON_SDCARD));
				// Success is reported only when the base path no longer exists after deletion; if
				// anything remains, no message is sent at all.
				if(!new File(ResourceFactory.BASE_PATH_ON_SDCARD).exists()){
					sendEmptyMessage(MineMsg.DELETE_CACHE_SUCCESS);
				}
			}
		});
	}
	
	@Override
	public void getUpdateInfo() {
		asynReq("getUpdateInfo", new WorkerTask() {
			public void run() {
				// Tries the info the manager already holds and asks the server only when that is
				// null; the result, which may still be null, goes out under the login message type
				// GET_UPDATER_INFO.
				UpdateInfo info = UpdateInfoManager.getInstance(mContext).getUpdateInfo();
				if (info == null) {
					info = UpdateInfoManager.getInstance(mContext).getUpdateInfoFromServer();
				}
				sendMessage(LoginMsg.GET_UPDATER_INFO, info);
			}
		});
	}
}
