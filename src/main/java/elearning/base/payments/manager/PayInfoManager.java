/*
 * Requests /Pay/GetPayInfo and parses the reply as a list of PayInfo, using the list's generic
 * type.
 */
package elearning.base.payments.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import elearning.base.payments.model.PayInfo;
import elearning.common.conn.UfsDataManager;

import java.util.List;

/**
 * The user's pay status.
 */
public class PayInfoManager extends UfsDataManager<List<PayInfo>> {

    public PayInfoManager(Context context) {
        super(context, "/Pay/GetPayInfo", new TypeToken<List<PayInfo>>() {
        }.getType());
    }
}
