/*
 * Base for app screens, built on BaseActivity. It keeps a static list of live screens so one can
 * be found by class name and quit can finish them all. It also sets up the translucent, tinted
 * status bar and the title bar, and offers helpers for toasts, the shared loading dialog, confirm
 * dialogs and APK install. Subclasses supply the layout, the tint drawable and initLogics, and may
 * override getTitleName and getStartActivity.
 */
package base.common.framwork.activity.extend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import base.common.broadcast.ConnectionChangedReceiver;
import base.common.framwork.SystemBarTintManager;
import base.common.framwork.activity.base.BaseActivity;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.base.util.dialog.ConfirmDoubleBtnDialog;
import utils.base.util.dialog.ConfirmSingleBtnDialog;
import utils.base.util.dialog.CustomAlertDialog;
import utils.base.util.dialog.DialogUtils;
import utils.base.util.dialog.ProgressDialog;
import utils.main.util.ToastUtil;

/**
 * Screen base: onCreate sets the content view, the status bar, the title bar and then the logics.
 * The default title bar (id titlebar, optional) shows getTitleName() with a back button.
 */
public abstract class BasicActivity extends BaseActivity {
	/**
	 * Each instance is added in onCreate and removed in onDestroy, so the list holds the screens
	 * that are created and not yet destroyed.
	 */
	private static final List<Activity> LIVE_ACTIVITIES = new ArrayList<Activity>();

	protected TitleBar titleBar;
	protected TitleBarStyle style;
	protected ProgressDialog mLoadingDlg;

	/** The live screen of that class name, or null. */
	public static Activity getActivity(String className) {
		// With several live instances of one class, the earliest added one is returned.
		for (Activity activity : LIVE_ACTIVITIES) {
			if (activity.getClass().getName().equals(className)) {
				return activity;
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LIVE_ACTIVITIES.add(this);
		// The content view must exist before the next two steps, which look up
		// android.R.id.content and R.id.titlebar.
		setContentView(getContentViewResId());
		setNotificationBar();
		initTitleBar();
		// Logics come last, after the views and title bar are ready.
		initLogics();
	}

	protected abstract int getContentViewResId();

	protected abstract int getNotificationBg();

	protected abstract void initLogics();

	protected String getTitleName() {
		return null;
	}

	protected Class<?> getStartActivity() {
		return null;
	}

	private void setNotificationBar() {
		// Below KitKat the window is left as is and the system lays content out under the normal
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(getNotificationBg());
			// the content starts below the status bar and its tint
			findViewById(android.R.id.content).setPadding(0, tintManager.getStatusBarHeight(), 0, 0);
		}
	}

	protected void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		if (titleBar != null) {
			// A null title from the default getTitleName is passed to TitleBarStyle as is.
			style = new TitleBarStyle(getTitleName());
			titleBar.updateTitleBar(style);
			titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {
				@Override
				public void leftPressed() {
					titleLeftBack();
				}
			});
		}
	}

	protected void titleLeftBack() {
		onBackPressed();
	}

	protected void turnToActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	protected void showToast(String msg) {
		ToastUtil.toast(this, msg);
	}

	public boolean isNetworkError() {
		return ConnectionChangedReceiver.getNetStatus(this) == 0;
	}

	/** Shows the loading dialog, or keeps the one already showing. */
	public ProgressDialog showProgressDialog() {
		// If a dialog is already showing it is returned with its current message; otherwise the
		// default loading text is shown.
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			return mLoadingDlg;
		}
		return showProgressDialog("加载中...");
	}

	public ProgressDialog showProgressDialog(String msg) {
		// A dialog that is showing is reused and only its message changes; a null or dismissed one
		// is replaced by a new dialog. For example, calling this twice with different text shows
		// one dialog with the second text.
		if (mLoadingDlg == null || !mLoadingDlg.isShowing()) {
			mLoadingDlg = new ProgressDialog(this);
			mLoadingDlg.show();
		}
		mLoadingDlg.setMessage(msg);
		return mLoadingDlg;
	}

	protected void dismissDlg() {
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}

	protected void showAlertDialog(String msg) {
		showSingleBtnConfirmDialog("提示", msg, null);
	}

	protected void showSingleBtnConfirmDialog(String title, String msg, ConfirmSingleBtnDialog.ConfirmDialogSingleBtnListener listener) {
		new ConfirmSingleBtnDialog(this, title, msg, listener).show();
	}

	protected void showCustomAlertDialog(String msg, String positiveText, CustomAlertDialog.CustomDialogListener listener) {
		DialogUtils.showCustomAlertDialog(this, msg, positiveText, listener);
	}

	/**
	 * Both listeners are called with a null view, and neither may be null, because the chosen
	 * button calls its listener directly.
	 */
	protected void showConfirmDialog(String msg, final View.OnClickListener positive, final View.OnClickListener negative) {
		DialogUtils.showConfirmDoubleBtnDialog(this, "提示", msg, "取消", "确定", new ConfirmDoubleBtnDialog.ConfirmDialogDoubleBtnListener() {
			@Override
			public void positive() {
				positive.onClick(null);
			}

			@Override
			public void cancel() {
				negative.onClick(null);
			}
		});
	}

	protected void install(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type lets the system installer handle the file URI.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Logs out, closes every screen and opens getStartActivity(). */
	protected void quit() {
		App.loginOut(this);
		App.getUserManager(this).removeFromLocal();
		// The loop runs over a copy, so changes to the live list while screens finish do not
		// disturb it.
		for (Activity activity : new ArrayList<Activity>(LIVE_ACTIVITIES)) {
			activity.finish();
		}
		// Relies on the subclass overriding getStartActivity, whose default here is null.
		startActivity(new Intent(this, getStartActivity()));
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the screen is unregistered and torn down.
		dismissDlg();
		LIVE_ACTIVITIES.remove(this);
		super.onDestroy();
	}
}
