/*
 * Checks the course e-book list under Robolectric. setUp logs into course c201 and makes the
 * connectivity service report a connected Wi-Fi network; list builds EBookActivity and waits for
 * three data rows. downloadAndOpen taps a row twice, first to download the book and then, once the
 * file exists, to open it. Each test sets or leaves unset the activation flag saved through App,
 * which decides whether a row opens a book or asks for activation.
 */
package elearning.course.ebook;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;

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
import elearning.base.login.active.activity.ActiveActivity;
import elearning.common.App;
import elearning.course.ebook.view.NormalEbookView;
import stubs.reader.ReaderActivity;
import testsupport.Screens;
import testsupport.UfsRule;

@RunWith(RobolectricTestRunner.class)
public class EBookTest {
	@Rule
	public UfsRule ufs = new UfsRule();

	@Before
	public void setUp() {
		ufs.loginInCourse("c201");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With this network info the screens see a connected Wi-Fi network for the whole test.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static EBookActivity list(Intent i) throws Exception {
		EBookActivity a = Robolectric.buildActivity(EBookActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Counts data rows without header and footer views, so three means the whole list has
		// loaded.
		await(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
		return a;
	}

	static View row(EBookActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Builds a fresh row view at the header-offset adapter position.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** Downloads book i (tap) and taps it again once the file is there. */
	static void downloadAndOpen(EBookActivity a, int i) throws Exception {
		// Rows are NormalEbookView instances, whose downloadTask carries the size, progress and
		// target path.
		NormalEbookView v = (NormalEbookView) row(a, i);
		// The first tap waits until the book's total size is known.
		await(() -> v.downloadTask.totalSize > 0);
		v.performClick();
		// The second tap happens only after progress reaches 100 and the file is present on disk.
		await(() -> v.downloadTask.getProgress() == 100 && new File(v.downloadTask.filePath).isFile());
		v.performClick();
	}

	/** Activated, the course home's e-books module lists the course's e-books; an EPUB is downloaded and opened in the reader. */
	@Test
	public void eBookDownloadedAndRead() throws Exception {
		App.saveIsActivated(true);
		Intent i = Screens.module("青书教材");
		assertEquals(EBookActivity.class.getName(), i.getComponent().getClassName());
		EBookActivity a = list(i);
		downloadAndOpen(a, 1);
		Intent reader = shadowOf(a).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		// The reader receives the downloaded file's path as its book extra.
		assertEquals(((NormalEbookView) row(a, 1)).downloadTask.filePath, reader.getStringExtra(ReaderActivity.EXTRA_BOOK));
	}

	/** PDZ and delivery books need the reader's authorization, which the stand-in refuses: nothing opens. */
	@Test
	public void unauthorizedBooksDoNotOpen() throws Exception {
		App.saveIsActivated(true);
		EBookActivity a = list(null);
		downloadAndOpen(a, 0);
		await(() -> "服务不可用，请稍后再试或联系星阅售后".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast keeps the next wait from matching the previous message.
		ShadowToast.reset();
		row(a, 2).findViewById(R.id.ebook_delivery).performClick();
		await(() -> "服务不可用，请稍后再试或联系星阅售后".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused book starts any activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** Not activated, a book row asks for activation and opens ActiveActivity only. */
	@Test
	public void bookRowAsksForActivation() throws Exception {
		EBookActivity a = list(null);
		row(a, 1).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲,需要先激活", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the main looper run work posted by the button before the started intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Exactly one activity was started.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
