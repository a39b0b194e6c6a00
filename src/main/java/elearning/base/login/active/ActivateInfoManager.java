package elearning.base.login.active;

import android.content.Context;
import android.os.Bundle;

import elearning.base.payments.model.ResultInfo;
import elearning.common.conn.UfsDataManager;

/**
 * Sends an activation code (bundle "ActivateCode") to the server for checking.
 */
public class ActivateInfoManager extends UfsDataManager<ResultInfo> {

    public ActivateInfoManager(Context context) {
        super(context, "/Pay/CheckActivateCode", ResultInfo.class, "ActivateCode");
    }

    /**
     * The server's verdict, null when the request fails.
     */
    public ResultInfo checkActivateInfo(Bundle bundle) {
        return getDataFromServer(bundle);
    }
}
