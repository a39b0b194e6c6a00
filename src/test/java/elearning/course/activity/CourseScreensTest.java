/*
 * Drives the course sub-screens (Q&A list, post, detail and edit, saved Q&A, materials, notices
 * and attachments) against ufs.server, each test starting from a login in course c201. Screens are
 * built through start, which records each controller so tearDown can destroy them. Static helpers
 * read rows by data index, skipping list headers, and tap the title bar's centre or right child.
 * Later steps in a test reuse the intents that earlier screens started, so the order of steps
 * within a test matters. Two tests call CourseLogic directly with a handler that collects copies
 * of its messages.
 */
package elearning.course.activity;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import edu.www.tjdx.R;
import elearning.MainActivity;
import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.common.view.listview.CustomPagingListView;
import elearning.course.CourseFrag;
import elearning.course.logic.CourseLogic;
import elearning.course.model.QaModel;
import elearning.course.view.MaterialDownloadView;
import elearning.mine.MineFrag;
import testsupport.Screens;
import testsupport.UfsRule;
import utils.main.connection.http.ResponseError;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.player.streammediaplayer.StreamMediaPlayer;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;

@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {
	/**
	 * Owns the test server and login used by every test here.
	 */
	@Rule
	public UfsRule ufs = new UfsRule();

	@Before
	public void setUp() {
		// Each test starts logged in within course c201, so course-bound screens read c201 data.
		ufs.loginInCourse("c201");
	}

	/**
	 * Every controller built by start, destroyed in tearDown; savedQa also calls tearDown midway
	 * to close its first list.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	/**
	 * Destroys screens in the order they were started, then empties the list so a second call
	 * destroys nothing twice.
	 */
	@After
	public void tearDown() {
		for (ActivityController<?> c : started) {
			c.destroy();
		}
		started.clear();
	}

	<T extends Activity> T start(Class<T> c, Intent i) {
		// A given intent must target the class being built; a null intent lets Robolectric build a
		// plain one for the class.
		if (i != null) assertEquals(c.getName(), i.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the screen has issued its first load
		// on return.
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		started.add(ac);
		return ac.get();
	}

	/**
	 * Every list screen here keeps its list under the same id.
	 */
	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/**
	 * Counts data rows from the adapter, headers and footers excluded, whether or not they are
	 * laid out.
	 */
	static int rows(Activity a) {
		ListView lv = list(a);
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Maps data index i to a child view by adding the header count and subtracting the first
	 * visible position; gives null when that row is not on screen.
	 */
	static View row(Activity a, int i) {
		ListView lv = list(a);
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/**
	 * The last child of the container counts as the empty view: true when it is visible.
	 */
	static boolean empty(Activity a) {
		ViewGroup c = (ViewGroup) a.findViewById(R.id.container);
		return c.getChildAt(c.getChildCount() - 1).getVisibility() == View.VISIBLE;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Child 2 of the title bar is its right-hand button, which acts as add, post, save or edit
	 * depending on the screen.
	 */
	static void right(Activity a) {
		((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(2).performClick();
	}

	/**
	 * Clicks data row i at adapter position i plus headers and returns the intent the click
	 * started, or null if it started none.
	 */
	static Intent open(Activity from, int i) {
		ListView lv = list(from);
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(from, i), p, p);
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Opens the post form from the list's right button as it is started for result, fills title
	 * and content, then writes a 40 by 30 JPEG to a temp file and passes its file URI to
	 * onActivityResult with request code 4 and RESULT_OK. The returned form then holds that photo,
	 * as later checks on the posted HTML show.
	 */
	private QaPostActivity ask(Activity list, String title) throws Exception {
		right(list);
		QaPostActivity post = start(QaPostActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
		((EditText) post.findViewById(R.id.title)).setText(title);
		((EditText) post.findViewById(R.id.content)).setText("正文");
		File jpg = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		post.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		return post;
	}

	/**
	 * The HTML the detail screen last loaded into its WebView with a base URL, where the question
	 * body and any photo appear.
	 */
	private String postHtml(QaDetailActivity d) {
		return shadowOf((WebView) d.findViewById(R.id.postContentWv)).getLastLoadDataWithBaseURL().data;
	}

	/** Course Q&A from the course home: paged list, save, ask with a photo, detail, edit. */
	@Test
	public void courseQa() throws Exception {
		QaListActivity qa = start(QaListActivity.class, Screens.module("课程答疑"));
		// The first page holds 10 questions.
		await(() -> rows(qa) == 10);
		CustomPagingListView lv = (CustomPagingListView) list(qa);
		// Reports the whole list as visible, which the paging list takes as reaching the end and
		// loads the next page; the second page adds 2.
		lv.onScroll(lv, 0, lv.getCount(), lv.getCount());
		await(() -> rows(qa) == 12);
		// Saves the first question; its label flips once the server accepts.
		row(qa, 0).findViewById(R.id.collectContainer).performClick();
		await(() -> text(row(qa, 0), R.id.collectTv).equals("取消收藏"));
		// to page 2 and back: each row shows its own question (rows are recycled), and a tap opens it
		for (int dy : new int[] {50, -50}) {
			await(() -> {
				// Scrolls 50 px per poll, down then up, until the last or first row is on screen.
				lv.scrollListBy(dy);
				return dy > 0 ? lv.getLastVisiblePosition() == lv.getCount() - 1 : lv.getFirstVisiblePosition() == 0;
			});
			// all 12 rows are in: no 正在加载... is left below them
			if (dy > 0) assertEquals(0, lv.getChildAt(lv.getChildCount() - 1).getHeight());
		}
		// The row null check comes first, so the loop stops at the first data row not on screen.
		for (int i = 0; row(qa, i) != null && i < rows(qa); i++) {
			QaModel.Qa q = (QaModel.Qa) lv.getItemAtPosition(i + lv.getHeaderViewsCount());
			assertEquals(q.getQuestion() + "|" + q.getPublisher() + " " + q.getPublishTime() + "|" + (q.isCollected() ? "取消收藏" : "收藏答疑"),
					text(row(qa, i), R.id.titleTv) + "|" + text(row(qa, i), R.id.publishTv) + "|" + text(row(qa, i), R.id.collectTv));
			// Each row opens a detail whose QAId extra is that row's question id.
			assertEquals(q.getId(), open(qa, i).getStringExtra("QAId"));
		}

		right(qa);
		QaPostActivity post = start(QaPostActivity.class, shadowOf(qa).getNextStartedActivityForResult().intent);
		// Sending an empty form is refused with a toast and the form stays.
		right(post);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		post = ask(qa, "新问题");
		right(post);
		// A final copy so the lambda can use the form.
		QaPostActivity p = post;
		await(p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// Hands the list the result from the post screen (request code 10001), which reloads it
		// from the first page: the new question on top and 10 rows again.
		qa.onActivityResult(10001, Activity.RESULT_OK, null);
		await(() -> text(row(qa, 0), R.id.titleTv).equals("新问题") && rows(qa) == 10);

		Intent detail = open(qa, 0);
		QaDetailActivity d = start(QaDetailActivity.class, detail);
		await(() -> d.findViewById(R.id.detailContainer).getVisibility() == View.VISIBLE);
		// The uploaded photo is embedded as an img tag with an http URL ending in .jpg.
		assertTrue(postHtml(d).matches("(?s).*<img src=\"http://[^\"]+\\.jpg\"/>.*"));
		// a new, ordinary (level 1) question has no reply to show
		assertEquals(View.GONE, d.findViewById(R.id.replyContainer).getVisibility());
		// The detail's right button opens the edit form for result, filled with the current title.
		right(d);
		QaEditActivity e = start(QaEditActivity.class, shadowOf(d).getNextStartedActivityForResult().intent);
		assertEquals("新问题", ((EditText) e.findViewById(R.id.title)).getText().toString());
		((EditText) e.findViewById(R.id.title)).setText("改过的问题");
		right(e);
		await(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// Opening the same intent again shows the edited title, and the photo is kept.
		QaDetailActivity d2 = start(QaDetailActivity.class, detail);
		await(() -> "改过的问题".equals(text(d2.findViewById(R.id.detailContainer), R.id.titleTv)));
		assertTrue(postHtml(d2).contains("<img src=\"http"));
	}

	/** Saved Q&A from the mine tab: the saved list, open, unsave. */
	@Test
	public void savedQa() throws Exception {
		// Started without an intent, the list shows questions that can be saved here.
		QaListActivity qa = start(QaListActivity.class, null);
		await(() -> rows(qa) == 10);
		row(qa, 1).findViewById(R.id.collectContainer).performClick();
		await(() -> text(row(qa, 1), R.id.collectTv).equals("取消收藏"));
		String title = text(row(qa, 1), R.id.titleTv);
		// Closes the first list and its screens before reaching the saved list from the mine tab.
		tearDown();

		Intent toSaved = Screens.tabItem(R.id.tab_mine, MineFrag.class, "收藏答疑");
		QaCollectedListActivity saved = start(QaCollectedListActivity.class, toSaved);
		await(() -> rows(saved) == 1);
		assertEquals(title, text(row(saved, 0), R.id.titleTv));
		assertEquals(QaDetailActivity.class.getName(), open(saved, 0).getComponent().getClassName());
		row(saved, 0).findViewById(R.id.collectContainer).performClick();
		await(() -> text(row(saved, 0), R.id.collectTv).equals("收藏答疑"));
		// A freshly opened saved list, after the unsave, shows the empty view and no rows.
		QaCollectedListActivity again = start(QaCollectedListActivity.class, toSaved);
		await(() -> empty(again));
		assertEquals(0, rows(again));
	}

	/**
	 * Opens the type menu from the title bar's centre child and taps the entry whose tag equals
	 * the type id.
	 */
	static void pickType(Activity a, String id) {
		((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(1).performClick();
		((ViewGroup) a.findViewById(R.id.menu_container)).findViewWithTag(id).performClick();
	}

	/**
	 * Makes the active network connected Wi-Fi, so downloads are not held back by the Wi-Fi-only
	 * setting.
	 */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Course materials from the course home: by type, download, open, delete. */
	@Test
	public void courseMaterials() throws Exception {
		wifi();
		MaterialListActivity m = start(MaterialListActivity.class, Screens.module("课程资料"));
		await(() -> rows(m) == 2);
		// Type 2 leaves one material, review.txt.
		pickType(m, "2");
		await(() -> rows(m) == 1 && text(row(m, 0), R.id.title).equals("review.txt"));
		File f = new File(ResourceFactory.BASE_PATH_ON_SDCARD + "/downloadFile/c201/review.txt");
		// The first tap on a material without a local file downloads it into the course's
		// downloadFile folder.
		row(m, 0).findViewById(R.id.content_view).performClick();
		// Waits for both the file and the download state icon to hide, which marks the row as
		// downloaded.
		await(() -> f.exists() && row(m, 0).findViewById(R.id.download_state).getVisibility() == View.GONE);
		// Once downloaded, a tap opens the file with ACTION_VIEW on its file URI.
		row(m, 0).findViewById(R.id.content_view).performClick();
		Intent view = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(f), view.getData());
		((ViewGroup) row(m, 0)).getChildAt(1).performClick();
		assertFalse(f.exists());
	}

	/** Notices from the course tab's title-bar button: paged, by type, URL and HTML detail, attachment download. */
	@Test
	public void notices() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		((ViewGroup) Screens.frag(main, CourseFrag.class).findViewById(R.id.titlebar)).getChildAt(2).performClick();
		MessageListActivity m = start(MessageListActivity.class, shadowOf(main).getNextStartedActivity());
		await(() -> rows(m) == 10);
		CustomPagingListView lv = (CustomPagingListView) list(m);
		// While more pages remain, the list's footer shows the loading label and the header shows
		// none.
		assertEquals("|正在加载...", Screens.labels(lv));
		lv.onScroll(lv, 0, lv.getCount(), lv.getCount());
		await(() -> rows(m) == 12);
		// Type 3 has three notices, all on one page, so the loading footer goes away.
		pickType(m, "3");
		await(() -> rows(m) == 3);
		assertEquals("|", Screens.labels(lv));
		// Notice 2 opens as a web page; the WebView loads its URL.
		MessageDetailActivity page = start(MessageDetailActivity.class, open(m, 2));
		await(() -> shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/News/Page/3"));
		// Notice 1 opens as HTML loaded with a base URL, with its title shown above.
		MessageDetailActivity d = start(MessageDetailActivity.class, open(m, 1));
		await(() -> text(d.getWindow().getDecorView(), R.id.detail_title).length() > 0);
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.startsWith("<p>"));
		// The detail's right button opens the notice's attachment list.
		right(d);
		AccessoryListActivity acc = start(AccessoryListActivity.class, shadowOf(d).getNextStartedActivity());
		await(() -> rows(acc) == 2);
		wifi();
		row(acc, 0).findViewById(R.id.content_view).performClick();
		// Attachments go to the Notices folder, named by notice id, attachment index and file
		// name.
		File f = new File(ResourceFactory.BASE_PATH_ON_SDCARD + "/Notices/6_0_exam-rules.txt");
		await(f::exists);
	}

	/** The slip: an m3u8 material started the player without its file. */
	@Test
	public void m3u8MaterialPlaysItsFile() throws Exception {
		MaterialListActivity m = start(MaterialListActivity.class, null);
		await(() -> rows(m) == 2);
		// A task for an m3u8 URL; its local path is never written, only passed on.
		DownloadTask t = DownloadTaskManager.getInstance(m).init(ufs.server.url() + "/Files/v.m3u8", "unused");
		// Opening an m3u8 material starts the player instead of a file viewer.
		new MaterialDownloadView(m, row(m, 0), "v", t).open();
		Intent play = shadowOf(m).getNextStartedActivity();
		assertEquals(StreamMediaPlayer.class.getName(), play.getComponent().getClassName());
		// The player must get the task's own filePath as its path.
		assertEquals(t.filePath, play.getStringExtra(StreamMediaPlayer.EXTRA_PATH));
	}

	/** A question saved already: the save is refused with the server's remark. */
	@Test
	public void secondSaveIsRefusedWithTheServersRemark() throws Exception {
		// Messages are copied because Looper recycles each message after handleMessage returns.
		List<Message> got = new ArrayList<>();
		CourseLogic logic = new CourseLogic(RuntimeEnvironment.getApplication());
		logic.addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		// The request bundle carries the URL and a JSON body with the session key and question id
		// 1.
		Bundle b = new Bundle();
		b.putString("HttpUrl", UrlAddress.getSaveQaUrl());
		b.putString("JsonContent", "{\"SessionKey\":\"" + App.getUser().getSessionKey() + "\",\"QAId\":\"1\"}");
		logic.saveQaCollected(b);
		await(() -> got.size() == 1);
		// The first save succeeds with true in obj; the second gets false and ResponseError holds
		// the server's remark.
		assertEquals(true, got.get(0).obj);
		logic.saveQaCollected(b);
		await(() -> got.size() == 2);
		assertEquals(false, got.get(1).obj);
		assertEquals("已收藏该问题", ResponseError.getRemark());
	}

	/** The slip: a photo removed from the form was still sent. */
	@Test
	public void removedPhotoIsNotSent() throws Exception {
		QaListActivity qa = start(QaListActivity.class, null);
		await(() -> rows(qa) == 10);
		// The form holds one photo from ask before it is removed below.
		QaPostActivity post = ask(qa, "无图问题");
		((android.widget.GridView) post.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's positive button posted before the form is sent.
		shadowOf(Looper.getMainLooper()).idle();
		right(post);
		await(post::isFinishing);
		// Reloads the list as the post screen's result would, so the new question shows on top.
		qa.onActivityResult(10001, Activity.RESULT_OK, null);
		await(() -> text(row(qa, 0), R.id.titleTv).equals("无图问题"));
		QaDetailActivity d = start(QaDetailActivity.class, open(qa, 0));
		await(() -> d.findViewById(R.id.detailContainer).getVisibility() == View.VISIBLE);
		// The posted question carries no image tag at all.
		assertFalse(postHtml(d).contains("<img"));
	}
}
