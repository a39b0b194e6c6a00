/*
 * Drives the quiz list and quiz detail screens under Robolectric against the server the UfsRule
 * provides, with every test logged into course c201. Static helpers walk view trees, read and tap
 * list rows past header views, and read the latest alert dialog. open waits for a row's quiz to
 * become doable, taps it and builds the detail activity from the intent the list started for
 * result; submit confirms the dialog and waits for the result tabs to appear. The first test
 * follows one homework from the list to its scored row, and the second reads back from the server
 * the answer stored for each question page.
 */
package elearning.course.activity;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import edu.www.tjdx.R;
import elearning.course.manager.QuizDetailManager;
import elearning.course.quiz.model.Question;
import testsupport.Screens;
import testsupport.UfsRule;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	@Rule
	public UfsRule ufs = new UfsRule();

	@Before
	public void setUp() {
		// Both tests start logged in with course c201 selected, so the list screens load that
		// course's quizzes.
		ufs.loginInCourse("c201");
	}

	/**
	 * Depth-first pre-order walk: a view is tested before its children, so a parent always lands
	 * in out ahead of its descendants. Matches are appended to the caller's list, which is
	 * returned so calls can be chained.
	 */
	static List<View> find(View v, Predicate<View> p, List<View> out) {
		if (p.test(v)) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), p, out);
		return out;
	}

	/**
	 * Starts the walk with a fresh list, so the result holds only this call's matches.
	 */
	static List<View> find(View v, Predicate<View> p) {
		return find(v, p, new ArrayList<View>());
	}

	/** The page of question i (pages carry their index as id). */
	static View q(QuizDetailActivity d, int i) {
		// Only direct children of the container are checked, matching a child's view id against
		// the question index. The method returns null when no child has that id.
		ViewGroup f = (ViewGroup) d.findViewById(R.id.exercise_container);
		for (int c = 0; c < f.getChildCount(); c++) if (f.getChildAt(c).getId() == i) return f.getChildAt(c);
		return null;
	}

	static String row(ListView lv, int i) {
		// Adapter positions count the header views, so data row i is position
		// getHeaderViewsCount() + i; with one header, row 1 is position 2. A null convertView
		// makes the adapter build a fresh row view.
		View r = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
		TextView remark = (TextView) r.findViewById(R.id.remarkTv);
		// Returns "score|remark" with the remark left out when hidden, so a row without a visible
		// remark reads like "得分 0/100|".
		return ((TextView) r.findViewById(R.id.scoreInfoTv)).getText() + "|" + (remark.getVisibility() == View.VISIBLE ? remark.getText() : "");
	}

	static int rows(ListView lv) {
		// Counts data rows only: an adapter of 5 items with one header and one footer gives 3.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static void tapRow(ListView lv, int i) {
		// Uses the same header offset as row, so tapRow(lv, 1) clicks the row that row(lv, 1)
		// reads.
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
	}

	static String alert() {
		// Reads the message of the most recently shown alert, so it must be called right after the
		// tap that raised it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps the option label of the question now shown. */
	static void pick(QuizDetailActivity d, String label) {
		// Only the page at mDisplayedIndex is searched, so callers use stepTo first to reach later
		// questions. get(0) throws when no option carries the label, which fails the test.
		find(q(d, d.mDisplayedIndex), v -> v.getId() == R.id.optionview_icon && ((TextView) v).getText().toString().equals(label)).get(0).performClick();
	}

	static QuizDetailActivity open(final ListView lv, ShadowActivity list, final int i) throws Exception {
		// Waits until the quiz model behind row i reports doable before tapping; the tap starts
		// the detail screen for result.
		await(() -> ((elearning.course.model.QuizModel) lv.getItemAtPosition(lv.getHeaderViewsCount() + i)).isDoable());
		tapRow(lv, i);
		// The detail activity is built from the exact intent the list started, so it receives the
		// list's extras.
		final QuizDetailActivity d = Robolectric.buildActivity(QuizDetailActivity.class, list.getNextStartedActivityForResult().intent).setup().get();
		// A positive mTotalSize means the questions have loaded and their pages exist.
		await(() -> d.mTotalSize > 0);
		return d;
	}

	static void submit(QuizDetailActivity d) throws Exception {
		((ViewGroup) d.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		// Submitting with answers first asks for confirmation in an alert.
		assertEquals("是否确认提交答案", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The tab bar becomes visible once submission is done; waiting for it keeps the analysis
		// tap from running too early.
		await(() -> d.findViewById(R.id.tab).getVisibility() == View.VISIBLE);
	}

	/** From the course home: homework list -> answer -> submit -> analysis -> the list shows the new score. */
	@Test
	public void homeworkAnsweredSubmittedAndScored() throws Exception {
		// Screens.module yields the intent of the course home's online homework module.
		Activity listAct = Screens.start(QuizListActivity.class, Screens.module("在线作业"));
		ShadowActivity list = shadowOf(listAct);
		final ListView lv = (ListView) listAct.findViewById(R.id.listview);
		// Waits for all three rows and for row 2's past-deadline marker, so the later assertions
		// see fully loaded data.
		await(() -> rows(lv) == 3 && row(lv, 2).contains("截止"));
		// Row 1 starts unscored, with no visible remark.
		assertEquals("得分 0/100|", row(lv, 1));
		assertEquals("|", Screens.labels(lv));
		tapRow(lv, 2);
		// A row past its deadline only raises this alert.
		assertEquals("作业已截止，不能再作答", alert());

		// Row 1's homework has two questions, checked next.
		QuizDetailActivity d = open(lv, list, 1);
		assertEquals(2, d.mTotalSize);
		pick(d, "A");
		// stepTo moves to page 1 so that pick acts on the second question.
		d.stepTo(1);
		pick(d, "C");
		submit(d);
		d.findViewById(R.id.tab_analysis).performClick();
		// The analysis text is the first child of page 1's analysis container.
		TextView analysis = (TextView) ((ViewGroup) q(d, 1).findViewById(R.id.analysis)).getChildAt(0);
		await(() -> analysis.getText().toString().contains("正确答案"));
		d.onBackPressed();
		// Leaving after a submission sets RESULT_OK, which the list uses to reload.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

		// Hands the detail screen's result back to the list, as the framework would when the
		// detail screen finishes.
		list.receiveResult(new Intent(listAct, QuizDetailActivity.class), Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// After reloading, row 1 shows the full score and a remark; tapping such a row only raises
		// that remark as an alert.
		await(() -> row(lv, 1).equals("得分 100/100|作业已满分,无须作答！"));
		tapRow(lv, 1);
		assertEquals("作业已满分,无须作答！", alert());
	}

	/** Each question type's answer as it reaches the server: single, multi (click order), completion, Q&A with a picture, comprehension. */
	@Test
	public void everyTypeOfAnswerIsSent() throws Exception {
		// Built with an empty intent rather than a module intent, yet it still lists three rows.
		Activity listAct = Robolectric.buildActivity(QuizListActivity.class, new Intent()).setup().get();
		final ListView lv = (ListView) listAct.findViewById(R.id.listview);
		await(() -> rows(lv) == 3);
		final QuizDetailActivity d = open(lv, shadowOf(listAct), 0);
		((ViewGroup) d.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		// With no answers given, the submit button only shows this alert.
		assertEquals("尚未做题", alert());

		pick(d, "B");
		d.stepTo(1);
		pick(d, "C");
		// C is tapped before A, and the server later holds "CA", so the multi-choice answer keeps
		// click order.
		pick(d, "A");
		d.stepTo(2);
		for (View e : find(q(d, 2), v -> v instanceof EditText))
			((EditText) e).setText("e");
		d.stepTo(3);
		// the album hands back a picture the media store no longer holds: an empty cursor, nothing picked
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			// A MatrixCursor built from the projection has the requested columns but no rows.
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		q(d, 3).findViewById(R.id.add_pic).performClick();
		// Item 1 of the picture sheet starts an activity for result, whose intent is consumed on
		// the next line.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Returns a media content URI that the provider above answers with an empty cursor.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		// No image view is added when the picked URI resolves to no row.
		assertEquals(0, find(q(d, 3), v -> v.getId() == R.id.image_view).size());
		q(d, 3).findViewById(R.id.add_pic).performClick();
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sheet).clickOnItem(1);
		// A real 8x8 PNG in the cache directory is returned as a file URI, so this time the
		// picture can be read.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The image view is added asynchronously, so the test waits for exactly one.
		await(() -> find(q(d, 3), v -> v.getId() == R.id.image_view).size() == 1);
		((EditText) find(q(d, 3), v -> v instanceof EditText).get(0)).setText("定义");
		d.stepTo(4);
		// The comprehension page exists even though it gets no answer.
		assertTrue(q(d, 4) != null);
		submit(d);
		d.findViewById(R.id.tab_analysis).performClick();
		TextView key = (TextView) ((ViewGroup) q(d, 3).findViewById(R.id.analysis)).getChildAt(0);
		// The Q&A page's analysis shows the reference answer after submission.
		await(() -> key.getText().toString().contains("当 0<|x-x0|<δ 时 |f(x)-A|<ε。"));

		Bundle b = new Bundle();
		b.putString("ExerciseId", "1");
		List<String> sent = new ArrayList<>();
		// Fetching exercise "1" from the server again returns the questions with the answers just
		// stored, in page order.
		for (Question q : new QuizDetailManager(RuntimeEnvironment.getApplication()).getDataFromServer(b).getQuestions())
			sent.add(q.getStudentAnswer());
		assertEquals("B", sent.get(0));
		assertEquals("CA", sent.get(1));
		assertEquals("e\u001f,e", sent.get(2));
		// The Q&A answer is the typed text followed by an img tag pointing at the server's upload
		// folder with a numeric .jpg name, even though a PNG was picked.
		assertTrue(sent.get(3), sent.get(3).matches("定义<img src=\"" + ufs.server.url() + "/Files/upload/\\d+\\.jpg\"/>"));
		// The unanswered comprehension question is stored as an empty string.
		assertEquals("", sent.get(4));
	}
}
