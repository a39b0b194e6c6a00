package utils.main.util.download.util;

import android.content.Context;

import utils.main.util.ToastUtil;
import utils.main.util.dialog.DialogListener;
import utils.main.util.dialog.DialogUtil;

/** What a download on mobile data tells the user. */
public class NetworkTips {
    /** Asks before downloading on mobile data; "继续下载" calls listener.positive. */
    public static void showMobileDialog(Context context, DialogListener listener) {
        DialogUtil dialog = new DialogUtil(context);
        dialog.setMessage("当前为移动网络，您设置了仅在WiFi下下载，继续下载将消耗流量，是否继续？");
        dialog.setPositiveButton("继续下载");
        dialog.setCancelButton("取消");
        dialog.setDialogListener(listener);
        dialog.showDialog();
    }

    public static void showMobileToast(Context context) {
        ToastUtil.toast(context, "您正在使用流量下载文件");
    }
}
