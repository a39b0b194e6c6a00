/*
 * Drives the course tab inside a real MainActivity against ufs.server, finding the tab's list view
 * and reading rows straight from a laid-out ListView. startMain logs in, creates the app folder
 * and waits for the first course's progress, and every test calls it first. openCourseHome builds
 * on it: with Wi-Fi on, it clicks course 1 once to download its package and again to open
 * CourseModuleActivity. openLectures goes one step further into the first module. Helpers fake
 * touch gestures (pull, swipe) and the network type (wifi), so download rules that depend on Wi-Fi
 * can be checked both ways. tearDown destroys the main screen and deletes the app's folder so no
 * downloaded package carries over.
 */
package elearning.course;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import base.feature.course.CourseStudyAnalysisActivity;
import edu.www.tjdx.R;
import elearning.MainActivity;
import elearning.base.course.more.studyrecord.manager.DRecordManager;
import elearning.base.course.more.studyrecord.model.DRecord;
import elearning.base.more.setting.SettingManager;
import elearning.common.App;
import elearning.course.activity.CourseModuleActivity;
import elearning.course.util.CourseUtil;
import testsupport.Screens;
import testsupport.UfsRule;
import utils.main.localserver.msf.config.Course;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.player.streammediaplayer.StreamMediaPlayer;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;
import utils.main.util.download.DownloadUtil;
import utils.main.util.cache.UserCache;
import utils.main.util.download.FileUtil;

/** Course tab from MainActivity, against the stand-in server: the course list, package downloads, the course home and its lectures. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {
	/**
	 * Owns the test server and login state used by every test here.
	 */
	@Rule
	public UfsRule ufs = new UfsRule();
	/**
	 * Kept as a controller, not an Activity, so tests can cycle pause and resume and tearDown can
	 * destroy it.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * The course tab's ListView, set by startMain; null until then.
	 */
	private ListView list;
	/**
	 * Root view of CourseFrag, used to reach its title bar and semester menu.
	 */
	private View frag;

	/**
	 * Runs after every test, even a failed one: main is null when a test failed before startMain.
	 */
	@After
	public void tearDown() {
		// The main screen exists only if startMain got as far as building it.
		if (main != null) {
			main.pause().stop().destroy();
		}
		// Removes downloaded packages and lecture files so the next test again sees courses
		// without a package and gets the download-tips dialog.
		FileUtil.deleteDir(new File(ResourceFactory.BASE_PATH_ON_SDCARD));
	}

	/**
	 * Returns only after the list shows 25.0% for a course, so callers can read rows without
	 * waiting for the first load.
	 */
	private void startMain() throws Exception {
		ufs.login();
		// the app's folder exists, as after an earlier run; without it onResume loads the list a second time
		new File(ResourceFactory.BASE_PATH_ON_SDCARD).mkdirs();
		// setup() runs create, start and resume, so the tab's first load has already been
		// requested here.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Walks the support fragments to find CourseFrag; if none is present, list stays null and
		// the await below fails.
		for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof CourseFrag) {
				frag = f.getView();
				list = (ListView) frag.findViewById(R.id.listview);
			}
		}
		// Polls until a row shows 25.0% progress, which first needs the course list and its stored
		// progress to arrive from the server.
		await(() -> texts(list, R.id.progress).contains("25.0%"));
	}

	/**
	 * Forces a measure and layout pass at 480 by 4000 px so the ListView creates child views for
	 * its rows. Without it a list that was never drawn has no children. The index range skips
	 * header and footer children. Because the list is laid out from its top, child index matches
	 * adapter position.
	 */
	static List<View> rows(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++) {
			rows.add(lv.getChildAt(i));
		}
		return rows;
	}

	/**
	 * Reads the TextView with the given id in each row, in display order; a row lacking that id
	 * throws NullPointerException.
	 */
	static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows(lv)) {
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	/**
	 * One downward drag from y 0 to y 400 at x 10, all stamped with the same time. The course list
	 * treats it as pull-to-refresh, shown by the refreshing label it leaves.
	 */
	static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** A finger moved 200 px to the left across the row. */
	static void swipe(ListView lv, View row) {
		// All events share one timestamp and the row's vertical centre, so the list sees a
		// horizontal drag from x 400 to 200.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y, 0));
	}

	/**
	 * performItemClick needs the adapter position, which getPositionForView takes from the row
	 * view including the header offset.
	 */
	private void clickCourse(int index) {
		View row = rows(list).get(index);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/**
	 * Replaces the shadow's active network with a connected one of type Wi-Fi or mobile; the app's
	 * Wi-Fi-only download rule reads this.
	 */
	static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) App.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Downloads the package of the second course (大学英语(二)) on Wi-Fi and opens its home. */
	private CourseModuleActivity openCourseHome() throws Exception {
		// On Wi-Fi the Wi-Fi-only rule lets the package download start without the tips dialog.
		wifi(true);
		// The first click on a course without a package starts its download rather than opening
		// it.
		clickCourse(1);
		Course c = App.getELearning().resources[0].getCourseList().get(1);
		// Waits until the course reports its package downloaded and its kcjs resource is parsed;
		// before both, a second click would not open the home.
		await(() -> c.hasDownloaded() && c.getResourceByCategory("kcjs") != null);
		// Clicks the course again now that its package is present, which starts
		// CourseModuleActivity.
		clickCourse(1);
		CourseModuleActivity activity = Screens.start(CourseModuleActivity.class, shadowOf(main.get()).getNextStartedActivity());
		// The exam score text fills only after the home has loaded its data, so callers find a
		// ready screen.
		await(() -> ((TextView) activity.findViewById(R.id.exam_score)).getText().length() > 0);
		return activity;
	}

	/** Module 101 of that course home. */
	private ActivityController<CourseStudyAnalysisActivity> openLectures() throws Exception {
		CourseModuleActivity home = openCourseHome();
		ListView modules = (ListView) home.findViewById(R.id.listview);
		// Row 0 of the home's module list is the lectures module.
		View lectures = rows(modules).get(0);
		modules.performItemClick(lectures, modules.getPositionForView(lectures), 0);
		// Builds and fully sets up the screen the module click started, so the caller can drive
		// its lifecycle.
		return Robolectric.buildActivity(CourseStudyAnalysisActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@Test
	public void courseListBySemesterWithProgress() throws Exception {
		startMain();
		// The first semester's three courses, in server order.
		assertEquals("[高等数学(二), 大学英语(二), 中国近现代史纲要]", texts(list, R.id.title).toString());
		// a row bound while its progress is being stored shows it fully once the REFRESH_COURSE_STUDY_PROGRESS refresh comes
		await(() -> texts(list, R.id.progress).equals(java.util.Arrays.asList("25.0%", "0.0%", "35.5%"))
				&& texts(list, R.id.study_score).get(0).equals("学分5"));
		// at rest neither the pull label nor the load-more label shows
		assertEquals("|", Screens.labels(list));
		// the title bar sits below the status bar, which the tint covers
		int[] at = new int[2];
		// Reads the title bar's y position in the window to compare with the status bar height.
		frag.findViewById(R.id.titlebar).getLocationInWindow(at);
		int bar = main.get().getResources().getDimensionPixelSize(main.get().getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// The message shows both numbers when the bar is missing or the title bar overlaps it.
		assertTrue(bar + " > " + at[1], bar > 0 && at[1] >= bar);
		// Child 1 of the title bar is the centre title; tapping it opens the semester menu.
		TextView center = (TextView) ((ViewGroup) frag.findViewById(R.id.titlebar)).getChildAt(1);
		center.performClick();
		ViewGroup menu = (ViewGroup) frag.findViewById(R.id.menuLayout);
		// Picks the second semester; the list reloads with that semester's courses.
		menu.getChildAt(1).performClick();
		await(() -> texts(list, R.id.title).toString().equals("[高等数学(一), 计算机应用基础, 思想道德与法治]"));
		// The centre title then shows the chosen semester's name, trailing space included.
		assertEquals("2024-2025学年第一学期 ", center.getText().toString());
	}

	@Test
	public void packageDownloadsOnlyOnWifiWhenSetThenOpensAndDeletes() throws Exception {
		startMain();
		Course c = App.getELearning().resources[0].getCourseList().get(1);
		File xml = new File(c.getCachePath() + "/Course.xml");
		clickCourse(1);
		// With default settings and no Wi-Fi set, clicking a course without a package asks via
		// this dialog instead of downloading.
		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.get().getString(R.string.setting_download_tips), shadowOf(tips).getMessage());
		// Nothing was opened, since the package is not there yet.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		// refused at once: no download queued
		DownloadTask t = DownloadTaskManager.getInstance(main.get()).init(c.configUrl, xml.getPath());
		assertFalse(DownloadUtil.getInstance("").isDownloading(t) || DownloadUtil.getInstance("").isWaitingForDownload(t));
		assertFalse(xml.exists());
		// Turns Wi-Fi on, downloads and opens the home, which writes Course.xml.
		CourseModuleActivity home = openCourseHome();
		assertTrue(xml.exists());
		home.finish();
		// a swipe on a row without a package opens nothing; on one with a package it shows 删除
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Row 2 has no package, so the swipe reveals no delete button and opens nothing.
		swipe(list, rows(list).get(2));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
		ViewGroup row = (ViewGroup) rows(list).get(1);
		swipe(list, row);
		// The swipe scrolls the row by exactly the width of its second child, the delete button,
		// so that button is fully shown.
		assertEquals(row.getChildAt(1).getWidth(), row.getScrollX());
		row.getChildAt(1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm text gives the size of Course.xml as FileUtil.formatSize formats it.
		assertEquals("目前占用空间" + FileUtil.formatSize(xml.length()) + "，确定要删除吗？", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the flag the course tab reads on its next load (a reload racing the delete may hold a fresh copy of the course)
		await(() -> !UserCache.getBoolean(Course.KET_HAS_DOWNLOAD_COURSE + "_" + c.id, true));
		assertFalse(xml.exists());
	}

	@Test
	public void courseHomeShowsScoresAndModulesAndRefreshes() throws Exception {
		startMain();
		CourseModuleActivity home = openCourseHome();
		ListView modules = (ListView) home.findViewById(R.id.listview);
		// Only the first five modules are checked; the list may hold more.
		assertEquals("[课程讲授, 在线作业, 课程答疑, 课程资料, 青书教材]", texts(modules, R.id.title).subList(0, 5).toString());
		// No study record has been sent yet, so the learning score starts at zero.
		assertEquals("0分", ((TextView) home.findViewById(R.id.learning_score)).getText().toString());
		// Creates, stores and uploads a study record for lecture c202_1_1 of course c202, so the
		// server's score for it changes.
		App.getStudyRecordAction().createRecord(new elearning.base.course.courseware.Branch("c202", "c202_1_1", "Listening and Speaking", "online"));
		App.getStudyRecordAction().saveRecord(home);
		assertTrue(App.getStudyRecordAction().uploadRecords(home, "c202"));
		// a pull while the screen's own first request is still out is dropped (one request per name), so pull until it shows
		await(() -> {
			boolean shown = ((TextView) home.findViewById(R.id.learning_score)).getText().toString().equals("33.3分");
			if (!shown) pull(modules);
			return shown;
		});
		// The course tab's row for this course picks up the new progress too.
		await(() -> texts(list, R.id.progress).get(1).equals("33.3%"));
	}

	@Test
	public void lecturesOpenAndTheStudyRecordReachesTheServer() throws Exception {
		startMain();
		ActivityController<CourseStudyAnalysisActivity> analysis = openLectures();
		ListView tree = (ListView) analysis.get().findViewById(R.id.listview);
		List<View> rows = rows(tree);
		// Row 0 is the unit heading, a plain TextView; lecture rows below it have their own title
		// view.
		assertEquals("Unit 1 Campus Life", ((TextView) rows.get(0)).getText().toString());
		assertEquals("Reading", ((TextView) rows.get(2).findViewById(R.id.title)).getText().toString());
		// Tapping a lecture row starts the player with the lecture file's local path.
		rows.get(2).performClick();
		Intent play = shadowOf(analysis.get()).getNextStartedActivity();
		assertEquals(StreamMediaPlayer.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra(StreamMediaPlayer.EXTRA_PATH).endsWith("/CourseFile/c202/c202-1-2.mp4"));
		// Cycles both screens through pause and resume before polling DRecordManager for the
		// record of the played lecture.
		analysis.pause().resume();
		main.pause().resume();
		await(() -> {
			// Succeeds as soon as any stored record for course c202 has resource id c202_1_2.
			for (DRecord r : DRecordManager.getDRecords(analysis.get(), "c202")) {
				if ("c202_1_2".equals(r.ResourceId)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void semesterIsKeptByIdAcrossReloads() throws Exception {
		startMain();
		((ViewGroup) frag.findViewById(R.id.titlebar)).getChildAt(1).performClick();
		((ViewGroup) frag.findViewById(R.id.menuLayout)).getChildAt(1).performClick();
		String first = "[高等数学(一), 计算机应用基础, 思想道德与法治]";
		await(() -> texts(list, R.id.title).toString().equals(first));
		// The course tree before the pull; a new object proves the reload replaced it.
		Object tree = App.getELearning();
		pull(list);
		// Right after the pull, the refreshing label shows and no load-more label does.
		assertEquals("正在刷新...|", Screens.labels(list));
		await(() -> App.getELearning() != tree);
		// Runs the UI work posted after the new tree arrived, so the rows are rebound before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, texts(list, R.id.title).toString());
		assertEquals("|", Screens.labels(list));
		// the rows are the reloaded semester's courses, not the old tree's
		assertSame(CourseUtil.getSemesterResource().get(1).getCourseList().get(0), list.getItemAtPosition(list.getHeaderViewsCount()));
	}

	@Test
	public void lectureDownloadOnMobileDataIsRefusedWhileWifiOnlyIsSet() throws Exception {
		startMain();
		Activity analysis = openLectures().get();
		// Switches to mobile data after the lectures screen is open, so the download tap meets the
		// Wi-Fi-only rule.
		wifi(false);
		View row = rows((ListView) analysis.findViewById(R.id.listview)).get(1);
		// With Wi-Fi-only set, the tap shows the tips dialog and starts nothing.
		row.findViewById(R.id.download_state).performClick();
		assertEquals(analysis.getString(R.string.setting_download_tips), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(CourseStudyAnalysisActivity.isDownloading("c202"));
		// Lifts the Wi-Fi-only rule, after which the same tap downloads over mobile data.
		SettingManager.getIntance(analysis).setDownloadFileOnlyWifi(false);
		row.findViewById(R.id.download_state).performClick();
		// The lecture file lands under the course's video folder of the app's base path.
		File mp4 = new File(ResourceFactory.BASE_PATH_ON_SDCARD + "/c202/video/c202-1-1.mp4");
		await(mp4::exists);
	}
}
