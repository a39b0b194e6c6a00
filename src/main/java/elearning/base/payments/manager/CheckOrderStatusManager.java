package elearning.base.payments.manager;

import android.content.Context;

import elearning.base.payments.model.ResultInfo;
import elearning.common.conn.UfsDataManager;

/**
 * The status of a pay order (bundle "OrderId"); OrderStatus 1 is paid.
 */
public class CheckOrderStatusManager extends UfsDataManager<ResultInfo> {

    public CheckOrderStatusManager(Context context) {
        super(context, "/Pay/CheckOrderStatus", ResultInfo.class, "OrderId");
    }
}
