package elearning.base.login.active.activity;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import edu.www.tjdx.R;
import elearning.MainActivity;
import elearning.common.App;
import elearning.course.activity.CourseModuleActivity;
import elearning.mine.model.MineItem;
import elearning.work.WorkFrag;
import testsupport.UfsRule;
import utils.main.localserver.msf.config.Course;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {
	@Rule
	public UfsRule ufs = new UfsRule();

	@Before
	public void setUp() {
		ufs.login();
		Course c = new Course();
		c.id = "c201";
		App.setCurrentCourse(c);
	}

	/** The one screen the module named "青书教材" opens from the course home. */
	public static Intent openEBooks() throws Exception {
		Activity home = Robolectric.buildActivity(CourseModuleActivity.class).setup().get();
		ListView lv = (ListView) home.findViewById(R.id.listview);
		return tap(home, lv, "青书教材");
	}

	/** Taps the row of that name once the list has it; the one screen it starts. */
	static Intent tap(Activity a, ListView lv, String name) throws Exception {
		await(() -> lv.getAdapter().getCount() > 4);
		for (int p = 0; p < lv.getAdapter().getCount(); p++)
			if (lv.getAdapter().getItem(p) instanceof MineItem && name.equals(((MineItem) lv.getAdapter().getItem(p)).getName()))
				lv.performItemClick(null, p, p);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNull(shadowOf(a).getNextStartedActivity());
		return i;
	}

	static String activate(Intent i, String code) throws Exception {
		ActiveActivity a = Robolectric.buildActivity(ActiveActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.active_code)).setText(code);
		a.findViewById(R.id.active_btn).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** J19: not activated, the e-books module and the work tab's helper open the activation screen only; the code is refused there. */
	@Test
	public void j19CodeIsRefused() throws Exception {
		assertEquals(ActiveActivity.class.getName(), openEBooks().getComponent().getClassName());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_work).performClick();
		Fragment work = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof WorkFrag) work = f;
		Intent i = tap(main, (ListView) work.getView().findViewById(R.id.listview), "统考助手");
		assertEquals(ActiveActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("激活码无效", activate(i, "TJDX-0001"));
		assertFalse(App.isActivated());
	}

	/** No answer from the server: the screen says so and stays. */
	@Test
	public void noAnswerIsShown() throws Exception {
		ufs.server.stop();
		assertEquals("激活失败，请检查网络后重试", activate(new Intent(), "TJDX-0001"));
	}
}
