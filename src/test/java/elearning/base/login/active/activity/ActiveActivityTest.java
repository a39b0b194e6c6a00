/*
 * Drives the activation screen against the test server for a student logged in to course c201.
 * Each case reaches ActiveActivity by some route, then goes through activate, which types a code,
 * taps the button and hands back the toast the tap produced. One case checks that the server
 * refuses a code and the activation flag stays off. The other stops the server and checks the
 * message for no answer.
 */
package elearning.base.login.active.activity;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.www.tjdx.R;
import elearning.common.App;
import elearning.work.WorkFrag;
import testsupport.Screens;
import testsupport.UfsRule;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {
	@Rule
	public UfsRule ufs = new UfsRule();

	@Before
	public void setUp() {
		// Runs before each test, so every case starts from the state ufs.loginInCourse("c201")
		// sets up.
		ufs.loginInCourse("c201");
	}

	/**
	 * Returns the text of the first toast shown after the tap, and fails if the tap closed the
	 * screen.
	 */
	static String activate(Intent i, String code) throws Exception {
		ActiveActivity a = Screens.start(ActiveActivity.class, i);
		((EditText) a.findViewById(R.id.active_code)).setText(code);
		// Clears earlier toasts so the await below ends only on a toast raised by this click, not
		// on one left over from an earlier screen.
		ShadowToast.reset();
		a.findViewById(R.id.active_btn).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// Both a refusal and a network failure must leave the user on the screen to try again.
		assertFalse(a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Not activated, the e-books module and the work tab's helper open the activation screen only; the code is refused there. */
	@Test
	public void codeIsRefused() throws Exception {
		assertEquals(ActiveActivity.class.getName(), Screens.module("青书教材").getComponent().getClassName());
		assertEquals("激活码无效", activate(Screens.tabItem(R.id.tab_work, WorkFrag.class, "统考助手"), "TJDX-0001"));
		assertFalse(App.isActivated());
	}

	/** No answer from the server: the screen says so and stays. */
	@Test
	public void noAnswerIsShown() throws Exception {
		// With the server stopped the activation request gets no answer, so the screen shows its
		// network-failure text instead of the server's refusal.
		ufs.server.stop();
		assertEquals("激活失败，请检查网络后重试", activate(new Intent(RuntimeEnvironment.getApplication(), ActiveActivity.class), "TJDX-0001"));
	}
}
