/*
 * Login screen that reads an account and password, masks or shows the password on tap, and hands
 * the credentials to ILoginLogic. The logic replies through handleStateMessage. On success it
 * starts MainActivity, asks the logic to add the user and closes this screen. On failure it shows
 * a network, server or default message and restores the button. The button is made unclickable
 * while a request is pending, so each path that ends a login must either restore it or finish.
 */
package elearning.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.common.framwork.activity.extend.BasicActivity;
import base.feature.checkPay.CheckPayUtil;

import edu.www.tjdx.R;

import elearning.MainActivity;
import elearning.common.App;
import elearning.common.MsgType.LoginMsg;
import elearning.login.logic.ILoginLogic;

import utils.main.connection.http.ResponseError;

/**
 * @brief 登入主界面
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {

    protected EditText mUserName, mPassword; // 用户名和密码输入框
    protected ImageView mPasswordSwitch; // 密码可见性按钮
    protected Button mLoginBtn; //登入按钮
    /**
     * Starts true, and onClick passes its negation to passwordSwitch, so the first tap on the eye
     * icon reveals the text.
     */
    protected boolean isHidePassword = true;
    public ILoginLogic mLoginLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    protected void initTitleBar() {
    }

    public void initView() {
        mUserName = (EditText) findViewById(R.id.login_name);
        mPassword = (EditText) findViewById(R.id.login_password);
        mPasswordSwitch = (ImageView) findViewById(R.id.password_switch);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
    }

    public void initEvent() {
        mPasswordSwitch.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    public void showLoginMsg(String msg) {
        showToast(msg);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initLogics() {
        // mLoginLogic stays null until this runs, and both loginOperation and handleStateMessage
        // call it.
        mLoginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onClick(View v) {

        if (v == mLoginBtn) {

            passwordLogin();

        } else if (v == mPasswordSwitch) {

            passwordSwitch(!isHidePassword);

        }
    }

    // 密码方式登陆
    protected void passwordLogin() {
        // Blocks repeated taps while a login is pending. It is re-enabled on empty input and in
        // the LOGIN_FAILED branch. On LOGIN_SUCCESS the activity finishes instead.
        mLoginBtn.setClickable(false);
        // Only the account is trimmed, so an account of spaces counts as empty while a password of
        // spaces is sent as typed.
        String userName = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            showLoginMsg("请输入账号");
            mLoginBtn.setClickable(true);
        } else if (TextUtils.isEmpty(password)) {
            mLoginBtn.setClickable(true);
            showLoginMsg("请输入密码");
        } else {
            loginOperation(userName, password);
        }
    }

    /**
     * The bundle keys LoginId and Password must match the ones LoginLogic.userLogin reads, and the
     * college URL is set before the request goes out.
     */
    public void loginOperation(String userName, String password) {
        mLoginBtn.setText("正在登陆...");
        Bundle bundle = new Bundle();
        bundle.putString("LoginId", userName);
        bundle.putString("Password", password);
        App.setCollegeUrl("edu.www.tjdx");
        mLoginLogic.userLogin(bundle);
    }

    /**
     * isShow true masks the text and shows the unselected icon, while false shows plain text.
     * Swapping the transformation method moves the cursor, so it is put back at the end. Example:
     * with isHidePassword true a tap calls passwordSwitch(false), the text shows, and
     * isHidePassword becomes false.
     */
    protected void passwordSwitch(boolean isShow) {
        if (isShow) {
            mPasswordSwitch.setImageResource(R.drawable.check_password_unselect);
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPasswordSwitch.setImageResource(R.drawable.check_password_select);
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        mPassword.setSelection(mPassword.getText().length());
        isHidePassword = isShow;
        mPassword.postInvalidate();
    }

    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            // LOGIN_SUCCESS and LOGIN_FAILED must match the codes sent by LoginLogic.userLogin.
            case LoginMsg.LOGIN_SUCCESS: // 登录成功
                mLoginBtn.setText("登录");
                loginSuccess();
                // Called after loginSuccess has already started MainActivity and called finish;
                // the request itself runs in the logic.
                mLoginLogic.addUser();
                break;
            case LoginMsg.LOGIN_FAILED: // 登录失败
                // A network error takes precedence over any server remark, and the generic failure
                // text is shown only when the remark is empty.
                if (isNetworkError()) {
                    showLoginMsg("当前无网络连接，请检查网络是否连接");
                } else {
                    if (TextUtils.isEmpty(ResponseError.getRemark())) {
                        showLoginMsg("登录失败");
                    } else {
                        showLoginMsg(ResponseError.getRemark());
                    }
                }
                mLoginBtn.setText("登录");
                mLoginBtn.setClickable(true);
                break;
        }
    }

    private void loginSuccess() {
        // The pay-status check is started before MainActivity is launched.
        CheckPayUtil.CheckPayStatus(LoginActivity.this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected int getNotificationBg() {
        return R.color.transparent;
    }

}
