/*
 * Runs login, activation-code and order-status checks as background worker tasks scheduled through
 * ThreadProvider. Each outcome is reported as an integer code through the message methods
 * inherited from BaseLogic. Results are written into App's shared state: the stored user, qyffId
 * and the persisted activation flag. Codes overlap between operations: 2 means an activation error
 * in activateCode but an unpaid order in checkOrderStatus. A receiver must therefore know which
 * call it made.
 */
package elearning.base.login.logic;

import android.content.Context;
import android.os.Bundle;

import base.feature.checkPay.CheckPayUtil;

import elearning.base.login.active.ActivateInfoManager;
import elearning.base.login.model.User;
import elearning.base.payments.manager.CheckOrderStatusManager;
import elearning.base.payments.model.ResultInfo;
import elearning.common.App;
import elearning.common.data.EventManager;
import base.common.framwork.logic.BaseLogic;

import utils.main.util.cache.GlobalCache;
import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

public class LoginControler extends BaseLogic implements ILoginControler {

    private Context mContext;
    private ActivateInfoManager activateInfoManager = null;
    private CheckOrderStatusManager checkOrderStatusManager = null;
    /**
     * Single shared instance. Only the context passed on the first getInstance call is kept;
     * contexts passed later are ignored.
     */
    private static LoginControler mLoginControler;

    private LoginControler(Context context) {
        this.mContext = context;
    }

    public static synchronized LoginControler getInstance(Context context) {
        if( null == mLoginControler) {
            mLoginControler = new LoginControler(context);
        }
        return mLoginControler;
    }

    @Override
    public void login(final String studentId, final String password) {
        ThreadProvider.getInstance().scheduleTask("login", new WorkerTask() {
            public void run() {
                // setUser runs before the null check, so a failed login also stores null as the
                // user before code 0 is sent.
                User mUser = App.getUserManager(mContext).getFromNetwork(studentId, password);
                App.setUser(mUser);
                if(mUser == null) {
                    sendEmptyMessage(0);
                    return;
                }
                App.qyffId = EventManager.getInstance().getQyffId();
                // The pay status check runs before App.isActivated() is read to choose the result
                // code.
                CheckPayUtil.CheckPayStatus(mContext);
                // 1: logged in and activated, 3: logged in but not activated
                sendEmptyMessage(App.isActivated() ? 1 : 3);
                return;
            }
        });
    }

    @Override
    public void activateCode(final Bundle result) {
        ThreadProvider.getInstance().scheduleTask("activate", new WorkerTask() {
            public void run() {
                // A new manager is created for each request, and the field keeps only the most
                // recent one.
                activateInfoManager = new ActivateInfoManager(mContext);
                ResultInfo resultInfo = activateInfoManager.checkActivateInfo(result);
                // A null result is reported as code 4 and leaves the saved activation flag
                // unchanged.
                if(null == resultInfo) {
                    sendEmptyMessage(4);
                    return;
                }

                if(resultInfo.isActiveResult()) {
                    App.saveIsActivated(true);
                    App.qyffId = EventManager.getInstance().getQyffId();
                    sendEmptyMessage(5);
                    return;
                }else {
                    App.saveIsActivated(false);
                    sendMessage(2, resultInfo.getErrorMessage());
                    return;
                }
            }
        });
    }

    public void setChooseSchoolState() {
        GlobalCache.cacheBoolean("ChooseSchool", false);
    }

    @Override
    public void checkOrderStatus(final Bundle result) {
        ThreadProvider.getInstance().scheduleTask("checkOrderStatus", new WorkerTask() {
            public void run() {
                checkOrderStatusManager = new CheckOrderStatusManager(mContext);
                ResultInfo resultInfo = (ResultInfo) checkOrderStatusManager.getDataFromServer(result);
                // Only an order status of exactly 1 counts as paid. A null result or any other
                // status saves the flag as false and sends code 2.
                if((null != resultInfo) && (resultInfo.getOrderStatus() == 1)) {
                    App.saveIsActivated(true);
                    sendEmptyMessage(1);
                    return;
                }else {
                    App.saveIsActivated(false);
                    sendEmptyMessage(2);
                    return;
                }
            }
        });
    }
}
