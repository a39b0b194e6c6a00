/*
 * Opens an e-book in the reader that matches its type, obtaining authorization first when it is
 * required. open stores the file path and, for delivery books lacking delivery authorization or
 * PDZ books whose state is unable, schedules authorize on a worker thread and returns. authorize
 * posts 1 or 0 to openHandler depending on whether the state afterwards equals the requested type.
 * On 1 the handler calls open again with the stored path. The progress dialog lives in the
 * activity's shared dialog field, so later calls can dismiss it. showDlg separately offers to
 * launch the activation screen.
 */
package elearning.course.ebook.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ssreader.lib.sdk.SSAPI;

import elearning.base.ebook.entity.AuthorizeControler;
import elearning.base.ebook.entity.EBook;
import elearning.base.login.active.activity.ActiveActivity;
import elearning.course.ebook.EBookActivity;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;

import utils.main.util.ToastUtil;
import utils.main.util.dialog.DialogListener;
import utils.main.util.dialog.DialogUtil;
import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

public class EBookViewAuthorizeUitl {
    public EBookActivity eBookActivity;
    public EBook eBook;

    public EBookViewAuthorizeUitl(EBookActivity context, EBook book) {
        eBookActivity = context;
        eBook = book;
    }

    /**
     * Kept so openHandler can reopen the same file once authorization succeeds.
     */
    private String filePath;

    public final void open(String filePath) {
        this.filePath = filePath;
        if (eBook.ebookType == EBook.EBookType.DELIVERY) {
            // Delivery books need the state to be exactly delivery, so a read state also triggers
            // delivery authorization; this branch shows no progress dialog.
            if (AuthorizeControler.getInstance(eBookActivity).getAuthorizeState() != AuthorizeControler.AuthorizeType.delivery) {
                authorize(AuthorizeControler.AuthorizeType.delivery);
                return;
            } else {
                SSAPI.ssOpenBookDeliverView(eBookActivity, eBook.dxid,
                        eBook.bookKey);
            }
        } else if (eBook.ebookType == EBook.EBookType.PDZ) {
            // PDZ books only need a state other than unable, so either read or delivery
            // authorization lets them open.
            if (AuthorizeControler.getInstance(eBookActivity).getAuthorizeState() == AuthorizeControler.AuthorizeType.unable) {
                // Any earlier dialog is closed before the field is overwritten, so it is not left
                // on screen with no reference.
                if(eBookActivity.dialog != null && eBookActivity.dialog.isShowing()){
                    eBookActivity.dialog.dismiss();
                }
                eBookActivity.dialog = eBookActivity
                        .showProgressDialog("正在认证");
                // With a network error it requests read authorization; otherwise it requests
                // delivery authorization.
                if (eBookActivity.isNetworkError()) {
                    authorize(AuthorizeControler.AuthorizeType.read);
                } else {
                    authorize(AuthorizeControler.AuthorizeType.delivery);
                }
                return;
            } else {
                Uri uri = Uri.fromFile(new File(filePath));
                SSAPI.ssOpenBook(eBookActivity, uri);
            }
        } else if (eBook.ebookType == EBook.EBookType.EPUB) {
            // EPUB files go straight to FBReader with no authorization check.
            FBReader.set(filePath);
            FBReader.openBookActivity(eBookActivity, null, null);
        }
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the creating thread.
     * The worker task posts here so that toasts, dialogs and open run on that thread.
     */
    private Handler openHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(eBookActivity.dialog != null && eBookActivity.dialog.isShowing()){
                eBookActivity.dialog.dismiss();
            }

            // 1 means the state now matches the requested type; 0 means authorization did not
            // reach it.
            switch (msg.what) {
                case 1:
                    ToastUtil.toast(eBookActivity, "认证成功");
                    open(filePath);
                    break;
                case 0:
                    if (eBookActivity.isNetworkError()) {
                        ToastUtil.toast(eBookActivity, "网络状态异常，请稍后尝试");
                    } else {
                        ToastUtil.toast(eBookActivity, "服务不可用，请稍后再试或联系星阅售后");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void authorize(final AuthorizeControler.AuthorizeType authorizeType) {
        // Success is judged by reading the state again after authorize, not by any return value.
        ThreadProvider.getInstance().scheduleTask("open_authorize",
                new WorkerTask() {
                    @Override
                    public void run() {
                        AuthorizeControler.getInstance(eBookActivity).authorize(
                                authorizeType);
                        if (AuthorizeControler.getInstance(eBookActivity)
                                .getAuthorizeState() == authorizeType) {
                            openHandler.sendEmptyMessage(1);
                        } else {
                            openHandler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    /**
     * Asks the user to activate first; on confirm it starts ActiveActivity for a result.
     */
    public void showDlg() {
        DialogUtil dialogUtil = new DialogUtil(eBookActivity);
        dialogUtil.setMessage("亲,需要先激活");
        dialogUtil.setPositiveButton("激  活");
        dialogUtil.setCancelButton("不激活");
        dialogUtil.setDialogListener(new DialogListener() {

            @Override
            public void positive(Dialog dialog) {
                // 跳转到激活界面
                Intent intent = new Intent(eBookActivity, ActiveActivity.class);
                // Request code 100 tags the result that the activity receives when activation
                // returns.
                eBookActivity.startActivityForResult(intent,
                        100);

                dialog.dismiss();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }

        });
        dialogUtil.showDialog();
    }
}
