/*
 * Lists three admission phone lines; tapping one shows a confirm dialog and, on confirm, places
 * the call. onClick maps each view to a display string and a tel: URI. showTelPhoneDialog hands
 * both to the base dialog and captures the URI for the positive callback.
 */
package elearning.mine.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import utils.base.util.dialog.CustomAlertDialog;
import utils.main.util.ToastUtil;

public class AboutTelPhoneActivity extends BasicActivity implements View.OnClickListener {

    /**
     * These are assigned in initView and compared by reference in onClick.
     */
    private TextView admissionPhoneTxt1, admissionPhoneTxt2, admissionPhoneTxt3;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_about_telphone;
    }

    @Override
    protected String getTitleName() {
        return "招生咨询";
    }

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    @Override
    protected void initLogics() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        admissionPhoneTxt1 = (TextView) findViewById(R.id.admissionPhoneBtn1);
        admissionPhoneTxt2 = (TextView) findViewById(R.id.admissionPhoneBtn2);
        admissionPhoneTxt3 = (TextView) findViewById(R.id.admissionPhoneBtn3);
    }

    private void initEvent() {
        admissionPhoneTxt1.setOnClickListener(this);
        admissionPhoneTxt2.setOnClickListener(this);
        admissionPhoneTxt3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //招生热线
        if (view == admissionPhoneTxt1) {
            // The display text keeps the dash, while the dialled URI has only the digits after the
            // tel: scheme.
            String phoneText = "010-55500001";
            String phoneNumber = "tel:" + "01055500001";
            showTelPhoneDialog(phoneText, phoneNumber);
        }
        // These are separate ifs rather than else-if; since a click comes from one view, at most
        // one branch runs.
        if (view == admissionPhoneTxt2) {
            String phoneText = "010-55500002";
            String phoneNumber = "tel:" + "01055500002";
            showTelPhoneDialog(phoneText, phoneNumber);
        }
        if (view == admissionPhoneTxt3) {
            String phoneText = "010-55500003";
            String phoneNumber = "tel:" + "01055500003";
            showTelPhoneDialog(phoneText, phoneNumber);
        }
    }

    /**
     * phoneText is the dialog message and phoneNumber the full tel: URI; phoneNumber is final so
     * the anonymous listener can capture it.
     */
    private void showTelPhoneDialog(String phoneText, final String phoneNumber) {
        //拨打电话
        showCustomAlertDialog(phoneText, "呼叫", new CustomAlertDialog.CustomDialogListener() {
            @Override
            public void positive() {
                // ACTION_CALL dials directly with no further screen, which needs the CALL_PHONE
                // permission; that is why SecurityException is caught below.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                    // No activity can handle the call intent, for example on a device without
                    // telephony, so the user gets a toast instead.
                    ToastUtil.toast(AboutTelPhoneActivity.this, "您的手机暂时无法拨出电话.");
                } catch (SecurityException ex) {
                    // CALL_PHONE not granted at runtime: the dialer opens with the number instead.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
                }
            }
        });
    }
}
