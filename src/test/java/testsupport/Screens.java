package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import edu.www.tjdx.R;
import elearning.MainActivity;
import elearning.course.activity.CourseModuleActivity;
import elearning.mine.model.MineItem;

/** Reaches a screen the way the app does: from the row or button that opens it. */
public final class Screens {
	/** The screen the intent names, set up with that intent. */
	public static <T extends Activity> T start(Class<T> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The module of that name on the home of the current course. */
	public static Intent module(String name) throws Exception {
		Activity home = Robolectric.buildActivity(CourseModuleActivity.class).setup().get();
		return tap(home, (ListView) home.findViewById(R.id.listview), name);
	}

	/** The row of that name on a tab of the main screen (logged in). */
	public static Intent tabItem(int tab, Class<? extends Fragment> frag, String name) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(tab).performClick();
		return tap(main, (ListView) frag(main, frag).findViewById(R.id.listview), name);
	}

	/** The view of the fragment of that class on the main screen. */
	public static View frag(FragmentActivity main, Class<? extends Fragment> c) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c);
	}

	/** "header|footer": what a paging list's pull label and load-more label show, laid out in full ("" takes no room). */
	public static String labels(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		String[] out = new String[2];
		for (int i = 0; i < 2; i++) {
			ViewGroup holder = (ViewGroup) lv.getChildAt(i == 0 ? 0 : lv.getChildCount() - 1);
			out[i] = holder.getHeight() > 0 ? ((TextView) holder.getChildAt(0)).getText().toString() : "";
		}
		return out[0] + "|" + out[1];
	}

	/** Taps the row of that name once the list has it; the one screen it starts. */
	public static Intent tap(Activity a, ListView lv, String name) throws Exception {
		int[] p = {-1};
		UfsRule.await(() -> {
			for (p[0] = lv.getCount() - 1; p[0] >= 0; p[0]--)
				if (lv.getItemAtPosition(p[0]) instanceof MineItem && name.equals(((MineItem) lv.getItemAtPosition(p[0])).getName())) return true;
			return false;
		});
		lv.performItemClick(null, p[0], p[0]);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNull(shadowOf(a).getNextStartedActivity());
		return i;
	}
}
