/*
 * Covers the exam helper screens reached from the work tab under Robolectric. setUp logs in,
 * stores the id the QyffIdfManager fetches into App.qyffId and marks the app activated. open finds
 * a helper button by its text, checks the CategoryId extra and builds the target screen; pick
 * steps to a question page and taps the option with a given label; submit confirms and waits for
 * the detail screen to finish with RESULT_OK. The single test runs the material, simulation and
 * error group screens in turn, feeding results back to each list so it reloads.
 */
package elearning.work.qingshuhelper;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import edu.www.tjdx.R;
import elearning.common.App;
import elearning.common.data.QyffIdfManager;
import elearning.course.quiz.BaseContentActivity;
import elearning.work.WorkFrag;
import stubs.ufs.UfsServer;
import testsupport.Screens;
import testsupport.UfsRule;
import utils.main.localserver.msf.config.ResourceFactory;

@RunWith(RobolectricTestRunner.class)
public class QingShuHelperTest {
	@Rule
	public UfsRule ufs = new UfsRule();

	@Before
	public void setUp() {
		ufs.login();
		// The id is fetched once here and kept in App's static field for the helper screens.
		App.qyffId = new QyffIdfManager(RuntimeEnvironment.getApplication()).getDataFromServer(null);
		// Activated state lets the work tab's helper item open the helper screen.
		App.saveIsActivated(true);
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static ListView lv(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	static int rows(Activity a) {
		ListView lv = lv(a);
		// Data rows only, without header and footer views.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(Activity a, int i) {
		ListView lv = lv(a);
		// A fresh row view at the header-offset adapter position.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The labels of the option icons on question page i. */
	static List<TextView> options(BaseContentActivity d, int i) {
		// Unlike a single lookup, every direct child of the container whose id equals i is
		// searched, and option icons from all of them are gathered.
		List<TextView> out = new ArrayList<>();
		ViewGroup f = (ViewGroup) d.findViewById(R.id.exercise_container);
		for (int c = 0; c < f.getChildCount(); c++)
			if (f.getChildAt(c).getId() == i) collect(f.getChildAt(c), out);
		return out;
	}

	static void collect(View v, List<TextView> out) {
		// Pre-order, so icons appear in layout order, which the review check relies on.
		if (v.getId() == R.id.optionview_icon) out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) collect(((ViewGroup) v).getChildAt(c), out);
	}

	/** Answers question i with the option of that label. */
	static void pick(BaseContentActivity d, int i, String label) {
		// stepTo first shows page i; every option with a matching label is then clicked.
		d.stepTo(i);
		for (TextView t : options(d, i)) if (t.getText().toString().equals(label)) t.performClick();
	}

	static void submit(BaseContentActivity d) throws Exception {
		((ViewGroup) d.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Submission finishes the detail screen, so the test waits for isFinishing before reading
		// its result code.
		await(d::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	/** Opens the helper screen of the button with that text. */
	static <T extends Activity> T open(Activity home, int text, Class<T> c) {
		List<View> found = new ArrayList<>();
		// findViewsWithText needs an ArrayList, hence the raw cast. FIND_VIEWS_WITH_TEXT matches
		// text case-insensitively as a substring, and the first match is tapped.
		home.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, home.getString(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		// Each helper button passes category 0.
		assertEquals(0, i.getIntExtra("CategoryId", -1));
		return start(c, i);
	}

	/** From the work tab's helper item (activated): English materials download; a simulation paper is taken, submitted and reviewed; its wrong answer is practised in the error group. */
	@Test
	public void qingShuHelperMaterialsSimulationAndErrorGroup() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network lets the material download proceed.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity home = Screens.start(QingShuHelperActivity.class, Screens.tabItem(R.id.tab_work, WorkFrag.class, "统考助手"));
		Activity materials = open(home, R.string.english_material, HelperMaterialListActivity.class);
		await(() -> rows(materials) == 2);
		// The download target is under the base path in a qingshuhelper folder, named after the
		// material.
		File file = new File(ResourceFactory.BASE_PATH_ON_SDCARD + "/qingshuhelper/英语词汇要点.txt");
		row(materials, 0).findViewById(R.id.content_view).performClick();
		await(() -> file.isFile());
		// The downloaded file must equal the server's data file, compared as UTF-8 text.
		assertEquals(new String(Files.readAllBytes(new File(UfsServer.dataDir(), "files/qingshu/english_words.txt").toPath()), "UTF-8"),
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		Activity sims = open(home, R.string.english_simulation, HelperSimulationListActivity.class);
		await(() -> rows(sims) == 2);
		row(sims, 0).findViewById(R.id.examBtn).performClick();
		// The exam screen is started for result and built from that intent.
		HelperSimulationDetailActivity exam = start(HelperSimulationDetailActivity.class, shadowOf(sims).getNextStartedActivityForResult().intent);
		await(() -> exam.mTotalSize == 4);
		((ViewGroup) exam.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		// Submitting with no answers shows this alert and does not finish the screen.
		assertEquals("尚未做题(仅支持客观题答案提交)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pick(exam, 0, "A");
		pick(exam, 1, "A");
		// Three of four questions are answered, which the list later reports as 3/4 completed.
		pick(exam, 2, "B");
		submit(exam);
		// Passing RESULT_OK back makes the list reload the score and completed count.
		shadowOf(sims).receiveResult(new Intent(sims, HelperSimulationDetailActivity.class), Activity.RESULT_OK, null);
		await(() -> text(row(sims, 0), R.id.scoreInfoTv).equals("客观题得分 4/6"));
		assertEquals("已完成题目 3/4", text(row(sims, 0), R.id.numInfoTv));

		row(sims, 0).findViewById(R.id.answerBtn).performClick();
		// The review screen is started plainly, not for result.
		HelperSimulationDetailActivity review = start(HelperSimulationDetailActivity.class, shadowOf(sims).getNextStartedActivity());
		await(() -> review.mTotalSize == 4);
		review.stepTo(1);
		String labels = "";
		for (TextView o : options(review, 1)) labels += o.getText() + ",";
		// On review page 1 the first option icon has an empty label while B, C and D keep theirs.
		assertEquals(",B,C,D,", labels);

		Activity errs = open(home, R.string.english_error, HelperErrorListActivity.class);
		// The error group then holds one entry with one question.
		await(() -> rows(errs) == 1);
		assertEquals("总题数 1", text(row(errs, 0), R.id.numInfoTv));
		row(errs, 0).findViewById(R.id.examBtn).performClick();
		HelperErrorDetailActivity practice = start(HelperErrorDetailActivity.class, shadowOf(errs).getNextStartedActivityForResult().intent);
		await(() -> practice.mTotalSize == 1);
		pick(practice, 0, "B");
		submit(practice);
		// A correct answer removes the question from the error group, as the toast reports.
		assertEquals("答对 1 题，已移出错题集，还剩 0 题", ShadowToast.getTextOfLatestToast());
		shadowOf(errs).receiveResult(new Intent(errs, HelperErrorDetailActivity.class), Activity.RESULT_OK, null);
		// After the result is passed back, the reloaded list is empty.
		await(() -> rows(errs) == 0);
	}
}
