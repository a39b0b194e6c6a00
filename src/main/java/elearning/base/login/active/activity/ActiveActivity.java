/*
 * Lets the user type an activation code and sends it through the shared LoginControler. It then
 * reacts to the controller's messages on the main thread with a toast in each handled case. On
 * success it also sets an OK result and closes.
 */
package elearning.base.login.active.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.base.login.logic.LoginControler;

/**
 * Activation: sends the code through LoginControler (4 no answer, 5 activated, 2 refused with the
 * server's message).
 */
public class ActiveActivity extends BasicActivity {
	private LoginControler mLoginControler;
	private EditText codeEt;

	/**
	 * Bound to the main looper, so messages posted from any thread are handled on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleStateMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		codeEt = (EditText) findViewById(R.id.active_code);
		findViewById(R.id.active_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The code is trimmed before sending, and mLoginControler must already have been
				// set by initLogics.
				bundle.putString("ActivateCode", codeEt.getText().toString().trim());
				showProgressDialog("正在激活");
				mLoginControler.activateCode(bundle);
			}
		});
	}

	@Override
	protected void handleStateMessage(Message msg) {
		// The progress dialog closes on every message, including codes not handled below.
		dismissDlg();
		switch (msg.what) {
		case 4:
			showToast("激活失败，请检查网络后重试");
			break;
		case 5:
			showToast("激活成功");
			setResult(RESULT_OK);
			finish();
			break;
		case 2:
			// For code 2, msg.obj must be a String.
			showToast((String) msg.obj);
			break;
		}
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_active;
	}

	@Override
	protected String getTitleName() {
		return "激活";
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}

	@Override
	protected void initLogics() {
		mLoginControler = LoginControler.getInstance(getApplicationContext());
		mLoginControler.addHandler(handler);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the shared controller from delivering messages to a finished
		// activity.
		mLoginControler.removeHandler(handler);
		super.onDestroy();
	}
}
