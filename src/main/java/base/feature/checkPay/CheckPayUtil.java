/*
 * Refreshes the saved payment state in a scheduled worker task: pay records are fetched from the
 * server and, when any arrive, the first record sets the activation flag, the stored pay info and
 * the single-type flag.
 */
package base.feature.checkPay;

import android.content.Context;

import elearning.base.payments.manager.PayInfoManager;
import elearning.base.payments.model.PayInfo;
import elearning.base.payments.model.PayType;
import elearning.common.App;

import java.util.List;

import utils.main.util.ListUtil;
import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

public class CheckPayUtil {

	public static void CheckPayStatus(final Context context) {

		// The millisecond timestamp in the task name keeps tasks from separate calls apart.
		ThreadProvider.getInstance().scheduleTask("CheckPayStatus_" + System.currentTimeMillis(), new WorkerTask() {
			@Override
			public void run() {
				// 从服务器判断出用户的状态 &&保存数据
				List<PayInfo> records = new PayInfoManager(context).getDataFromServer(null);
				// An empty result leaves every saved value as it was.
				if (!ListUtil.isEmpty(records)) {
					PayInfo curPayInfo = records.get(0);
					App.saveIsActivated(curPayInfo.isPaid());
					App.savePayInfo(curPayInfo);
					App.savePayMethodIsOnlyActivateCode(isOnlyCode(curPayInfo));
				}
			}
		});
	}

	private static boolean isOnlyCode(PayInfo curPayInfo) {
		// True only for exactly one pay type whose id is 2; a list of two types, or none, gives
		// false.
		return curPayInfo.getPayTypeList().size() == 1 && curPayInfo.getPayTypeList().get(0).getTypeId() == 2;
	}
}
