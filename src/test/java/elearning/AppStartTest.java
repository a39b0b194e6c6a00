package elearning;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.login.activity.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Screens;
import testsupport.UfsRule;

/** App start, log-in and the main screen, each reached from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public UfsRule ufs = new UfsRule();

	/** Lets the splash pass (~2 s) and returns the screen it started. */
	private static Intent afterSplash() {
		LaunchingActivity splash = Robolectric.buildActivity(LaunchingActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Logged out the splash leads to login; logged in to the main screen, and the pay status (unpaid) is refreshed. */
	@Test
	public void splashLeadsToLoginOrMainAndRefreshesPay() throws Exception {
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
		ufs.login();
		App.saveIsActivated(true);
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
		await(() -> App.getPayInfo() != null);
		assertFalse(App.isActivated());
	}

	/** Login refuses an empty name or password and a wrong password, then opens the main screen; a restarted app goes straight to it. */
	@Test
	public void loginRefusesBadInputThenOpensMainAndStays() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, afterSplash()).setup().get();
		TextView name = login.findViewById(R.id.login_name), pwd = login.findViewById(R.id.login_password);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		name.setText("20160001");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		pwd.setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		pwd.setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// a new process: nothing in memory, the user is read back from the device
		MApplication.init();
		App.setUserManager(null);
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	/** The tabs switch the main screen's pages and a second back press leaves, from the splash of a logged-in student. */
	@Test
	public void mainTabsSwitchPagesAndBackTwiceLeaves() {
		ufs.login();
		Activity main = Screens.start(MainActivity.class, afterSplash());
		ViewPager pager = main.findViewById(R.id.view_pager);
		main.findViewById(R.id.tab_mine).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.tab_work).performClick();
		assertEquals(1, pager.getCurrentItem());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
