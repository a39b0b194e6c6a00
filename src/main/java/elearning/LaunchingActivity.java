/*
 * Splash screen: onCreate tints the status bar, and LaunchingControler shows a zooming background
 * image. After a fixed delay it opens MainActivity if the user is logged in, or LoginActivity if
 * not, and then closes itself. Before MainActivity opens, the payment check is started without
 * waiting for its result. The back key is swallowed, and onDestroy drops the pending jump.
 */
package elearning;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import base.common.framwork.SystemBarTintManager;
import base.feature.checkPay.CheckPayUtil;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;
import elearning.login.activity.LoginActivity;

import java.util.Date;

/**
 * you can set your launch page if necessary
 */
public class LaunchingActivity extends FragmentActivity {

	/**
	 * Created in onCreate; onDestroy reaches its handler through this field.
	 */
	private LaunchingControler mLaunchingControler;

	/**
	 * 设置通知栏（为兼容API19）
	 */
	private void setNotificationBar() {
		// Translucent status bars only exist from KitKat (API 19) on; on older devices the bar is
		// left alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(getNotificationBg());
		}
	}

	/**
	 * set notification bar background
	 */
	private int getNotificationBg() {
		return R.color.transparent;
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and keeps every other window flag.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNotificationBar();
		// The controller must be built before init() so the delayed jump is scheduled during
		// onCreate.
		mLaunchingControler = new LaunchingControler();
		mLaunchingControler.init();

		new AppBuildConfig(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stillgoing = false;

		// The back key is consumed here, so the splash screen cannot be left with back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stillgoing = true;
		} else {
			stillgoing = super.onKeyDown(keyCode, event);
		}
		return stillgoing;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash destroyed before its delay is over (a rotation, say) must not open the next screen.
		mLaunchingControler.gotoHandler.removeCallbacksAndMessages(null);
	}

	private class LaunchingControler {
		/**
		 * Milliseconds, used both as the zoom length and as the splash delay.
		 */
		public static final int AnimationDuration = 2000;
		public RelativeLayout mRelativeLayout;
		public long startTime = 0;

		/**
		 * new Handler() binds to the looper of the thread creating it, here the main thread during
		 * onCreate. Any message it gets leads to passPage, whatever its content.
		 */
		private Handler gotoHandler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				passPage();
			};
		};

		public LaunchingControler() {
			new AppBuildConfig(LaunchingActivity.this);
		}

		/**
		 * Order matters: showAnimation sets startTime, and gotoCommand measures from it.
		 */
		public void init() {
			App.init(LaunchingActivity.this);
			showAnimation();
			gotoCommand();
		}

		private void showAnimation() {
			try {
				setBackGround();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setContentView(mRelativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			Animation animation = AnimationUtils.loadAnimation(LaunchingActivity.this, R.anim.launch_zoom);
			animation.setDuration(AnimationDuration);
			mRelativeLayout.setAnimation(animation);
			startTime = new Date().getTime();
		}

		protected void setBackGround() throws Exception {

			mRelativeLayout = new RelativeLayout(LaunchingActivity.this);
			mRelativeLayout.setBackgroundResource(R.drawable.launching);

		}

		private void gotoCommand() {
			// gotoCommand runs right after showAnimation, so elapsed is close to 0 and the delay
			// is about 2000 ms. If elapsed were 2500, the delay would be 0.
			long elapsed = new Date().getTime() - startTime;
			gotoHandler.sendEmptyMessageDelayed(0, elapsed > AnimationDuration ? 0 : AnimationDuration - elapsed);
		}

		public void passPage() {
			Class<?> clazz;
			// A logged-in user starts the async pay check and goes to MainActivity; otherwise the
			// login screen opens.
			if (!App.isLogout()) {
				CheckPayUtil.CheckPayStatus(LaunchingActivity.this);
				clazz = MainActivity.class;
			} else {
				clazz = LoginActivity.class;
			}
			startActivity(new Intent(LaunchingActivity.this, clazz));
			// finish() removes the splash from the back stack, so back from the next screen does
			// not return here.
			finish();
		}
	}

}
