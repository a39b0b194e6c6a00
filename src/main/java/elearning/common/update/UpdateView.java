/*
 * One shared instance, whose context is replaced on every getInstance call. showDialog shows the
 * version kept by UpdateInfoManager's last check. The right-hand button starts the apk download
 * with this object as its indicator, and onProgressChanged forwards each report to the handler as
 * message what 0.
 */
package elearning.common.update;

import android.content.Context;
import android.os.Handler;

import utils.base.util.dialog.ConfirmDoubleBtnDialog;
import utils.base.util.dialog.DialogUtils;
import utils.main.util.download.DownloadIndicator;
import utils.main.util.download.DownloadUtil;
import utils.main.util.download.IDownloadIndicator;

/**
 * Asks whether to fetch the newer version and downloads its apk; every report of the download goes
 * to the handler last given, as msg.obj (a DownloadIndicator).
 */
public class UpdateView implements IDownloadIndicator {
	private static UpdateView instance;
	private Context context;
	private Handler downLoadHandler;

	public static synchronized UpdateView getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateView();
		}
		instance.context = context;
		return instance;
	}

	public void setDownLoadHandler(Handler handler) {
		downLoadHandler = handler;
	}

	public void showDialog() {
		// getUpdateInfo is null unless an earlier check found a newer version, so this needs such
		// a check first.
		final UpdateInfo info = UpdateInfoManager.getInstance(context).getUpdateInfo();
		DialogUtils.showConfirmDoubleBtnDialog(context, "发现新版本 " + info.getVersionName(), info.getDescription(), "以后再说", "立即更新",
				new ConfirmDoubleBtnDialog.ConfirmDialogDoubleBtnListener() {
					@Override
					public void positive() {
						DownloadUtil.getInstance("update").downloadFile(info.getDownloadTask(), UpdateView.this);
					}

					@Override
					public void cancel() {
					}
				});
	}

	@Override
	public void onProgressChanged(DownloadIndicator indicator) {
		// setDownLoadHandler must have been called before the first progress report arrives.
		downLoadHandler.obtainMessage(0, indicator).sendToTarget();
	}
}
