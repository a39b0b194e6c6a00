/*
 * Exercises the main screen's work and mine tabs and the screens reached from them under
 * Robolectric. tab logs in, builds MainActivity into the field main, switches tabs and returns
 * that fragment's list; next and click read the intent the latest tap started, and confirm presses
 * the positive button of the latest dialog, then drains the main looper. Tests compare item names,
 * screen text, saved settings, cache and downloaded files, and the intents each tap starts. The
 * update download test stops the server to force a failure.
 */
package elearning.mine;

import static testsupport.UfsRule.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import edu.www.tjdx.R;
import elearning.LaunchingActivity;
import elearning.MApplication;
import elearning.MainActivity;
import elearning.base.more.setting.SettingManager;
import elearning.common.App;
import elearning.common.update.UpdateInfoManager;
import elearning.login.activity.LoginActivity;
import elearning.mine.activity.AboutActivity;
import elearning.mine.activity.AboutTelPhoneActivity;
import elearning.mine.activity.AboutWechatActivity;
import elearning.mine.activity.PersonActivity;
import elearning.mine.activity.SettingsActivity;
import elearning.mine.model.MineItem;
import elearning.work.WorkFrag;
import elearning.work.activity.WorkWebActivity;
import testsupport.Screens;
import testsupport.UfsRule;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.util.cache.UserCache;
import utils.main.util.download.FileUtil;

/** The work tab, the mine tab and profile, settings, and about. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public UfsRule ufs = new UfsRule();

    /**
     * getNextStartedActivity takes intents off the shadow's queue one by one, so each call returns
     * the next unread intent, or null once none remain.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return next(a);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work that the button handler posted run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Joins the views' texts with single spaces and no leading space, e.g. three ids give "a b
        // c".
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    private static String title(Activity a) {
        // Child 1 of the title bar is read as the title.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(1)).getText().toString();
    }

    /**
     * Set by tab; tests read the intents the main screen started from it.
     */
    private MainActivity main;

    /** The main screen after login, on the given tab; returns that tab's list. */
    private ListView tab(int tabId, Class<? extends Fragment> frag) {
        // Logs in afresh on each call, so each test calls tab at most once.
        ufs.login();
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(tabId).performClick();
        return (ListView) Screens.frag(main, frag).findViewById(R.id.listview);
    }

    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        // Walks data positions only, from the first past the headers up to the footers. An item
        // flagged as needing a spacing line gets a "+", e.g. "设置+".
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            MineItem item = (MineItem) list.getAdapter().getItem(i);
            names.add(item.getName() + (item.isNeedSpaceLine() ? "+" : ""));
        }
        return names.toString();
    }

    /** The mine tab lists its items with the student's name and photo; the photo opens the profile. */
    @Test
    public void mineTabShowsStudentAndProfile() throws Exception {
        ListView list = tab(R.id.tab_mine, MineFrag.class);
        assertEquals("[个人信息, 收藏答疑, 设置+, 关于我们, 使用帮助]", names(list));
        assertEquals("张三", ((TextView) list.findViewById(R.id.user_name)).getText().toString());
        ImageView photo = (ImageView) list.findViewById(R.id.my_photo);
        // The photo loads asynchronously; the test waits until its bitmap is 48 pixels wide.
        await(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);
        list.findViewById(R.id.my_photo).performClick();
        // Tapping the photo starts the profile screen, built from that intent.
        Activity person = Screens.start(PersonActivity.class, next(main));
        assertEquals("张三 20160001 男 天津河西学习中心 专升本 计算机科学与技术 2016年春季", text(person, R.id.student_name,
                R.id.student_id, R.id.gender, R.id.center, R.id.level, R.id.major, R.id.school_year));
    }

    /** Settings keep the Wi-Fi switches, show and clear the cache, download the update, and log out. */
    @Test
    public void settingsKeepSwitchesClearCacheUpdateAndLogOut() throws Exception {
        ListView list = tab(R.id.tab_mine, MineFrag.class);
        // Waits until the update check has cached has_new_version, which the settings screen later
        // shows.
        await(() -> UserCache.getBoolean("has_new_version", false));
        File junk = new File(ResourceFactory.BASE_PATH_ON_SDCARD, "junk");
        junk.getParentFile().mkdirs();
        // A 4096-byte file under the base path makes the cache size shown non-zero.
        new FileOutputStream(junk).write(new byte[4096]);
        // Adapter position 4, headers included, opens settings.
        list.performItemClick(null, 4, 0);
        Intent toSettings = next(main);
        // The first settings instance taps the play switch; a second instance built from the same
        // intent then reads the saved state.
        Screens.start(SettingsActivity.class, toSettings).findViewById(R.id.play_switchBtn).performClick();
        // the restarted screen shows the switch on, so this tap turns it off again
        SettingsActivity s = Screens.start(SettingsActivity.class, toSettings);
        s.findViewById(R.id.play_switchBtn).performClick();
        s.findViewById(R.id.download_switchBtn).performClick();
        // Switch states are read back through SettingManager rather than from the views, so they
        // must have been saved.
        assertTrue(SettingManager.getIntance(s).isPlayVideoOnlyWifi());
        assertFalse(SettingManager.getIntance(s).isDownloadFileOnlyWifi());

        // The expected text uses the same FileUtil size and format as the screen, so units and
        // rounding match.
        String size = FileUtil.formatSize(FileUtil.getFileSize(junk.getParentFile()));
        await(() -> text(s, R.id.space_usage).equals(size));
        assertEquals(size, text(s, R.id.space_usage));
        s.findViewById(R.id.clear_cache_container).performClick();
        confirm();
        // After confirming, the usage reads 0KB and the file under the base path is gone.
        await(() -> text(s, R.id.space_usage).equals("0KB"));
        assertFalse(junk.exists());

        assertEquals("有新版本可用", text(s, R.id.update_tv));
        s.findViewById(R.id.update_tv).performClick();
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        // Once the confirmed download completes, the label changes and the screen starts an
        // install intent.
        await(() -> text(s, R.id.update_tv).equals("下载完成，点击安装"));
        Intent install = next(s);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file's length is compared with the apk the server serves from its data
        // folder.
        assertEquals(new File("stubs/data/files/update/tjdx_1.1.apk").length(), new File(install.getData().getPath()).length());

        s.findViewById(R.id.logout).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Logging out finishes both settings and the main screen.
        assertTrue(s.isFinishing() && main.isFinishing());
        Screens.start(LoginActivity.class, next(s));
        // Re-initialising the application and dropping the user manager makes the launch screen
        // see no logged-in user.
        MApplication.init();
        App.setUserManager(null);
        Activity launch = Robolectric.setupActivity(LaunchingActivity.class);
        // Advancing the clock three seconds lets the launch screen's delayed navigation run, which
        // leads to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    /** About shows the version and opens the WeChat page, both websites and a confirmed call. */
    @Test
    public void aboutShowsVersionWechatPhoneAndSites() {
        ListView list = tab(R.id.tab_mine, MineFrag.class);
        // Adapter position 5 opens the about screen.
        list.performItemClick(null, 5, 0);
        Activity about = Screens.start(AboutActivity.class, next(main));
        assertEquals("版本 1.0", text(about, R.id.versionTv));
        Screens.start(AboutWechatActivity.class, click(about, R.id.weChatTv));
        Intent site = click(about, R.id.officialWebsiteContainer);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Both website entries start VIEW intents whose data are the URL string resources.
        assertEquals(about.getString(R.string.school_official_website), site.getDataString());
        assertEquals(about.getString(R.string.qingshu_official_website), click(about, R.id.techOfferContainer).getDataString());
        Activity phone = Screens.start(AboutTelPhoneActivity.class, click(about, R.id.telPhoneTv));
        phone.findViewById(R.id.admissionPhoneBtn2).performClick();
        // The call intent is started only after the dialog is confirmed.
        confirm();
        Intent call = next(phone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01055500002", call.getDataString());
    }

    /** The work tab's web items open their pages; its helper item (304) is where the QingShu helper and activation tests start. */
    @Test
    public void workTabOpensItsWebPages() throws Exception {
        ListView list = tab(R.id.tab_work, WorkFrag.class);
        assertEquals("[教学计划, 缴费信息, 考试安排, 统考助手]", names(list));
        // Page names in item order, used for positions 1 to 3.
        String[] pages = {"teachplan", "payinfo", "examplan"};
        Intent[] got = new Intent[1];
        // web items open only once the server's addresses have come
        await(() -> {
            // Position 1 is clicked repeatedly until an intent is started; that intent is kept for
            // the web screen check below.
            list.performItemClick(null, 1, 0);
            return (got[0] = next(main)) != null;
        });
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i + 1, 0);
            Intent web = next(main);
            // Each web item passes its name and a URL of server url + "/Files/work/" + page +
            // ".html"; position 1 gives teachplan.
            assertEquals(((MineItem) list.getAdapter().getItem(i + 1)).getName(), web.getStringExtra("ItemName"));
            assertEquals(ufs.server.url() + "/Files/work/" + pages[i] + ".html", web.getStringExtra("ItemUrl"));
        }
        WorkWebActivity web = Screens.start(WorkWebActivity.class, got[0]);
        assertEquals("教学计划", title(web));
        // The web screen's title bar shows the item name and its WebView loads the passed URL.
        assertEquals(got[0].getStringExtra("ItemUrl"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void failedUpdateDownloadIsReported() throws Exception {
        ufs.login();
        // Deleting the apk at the update info's path means the download cannot reuse an earlier
        // file.
        new File(UpdateInfoManager.getInstance(RuntimeEnvironment.getApplication()).getUpdateInfoFromServer().path).delete();
        // Caching the flag directly makes settings offer the update without a fresh check.
        UserCache.cacheBoolean("has_new_version", true);
        // With the server stopped, the confirmed download fails and a toast reports it.
        ufs.server.stop();
        SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
        s.findViewById(R.id.update_tv).performClick();
        confirm();
        await(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
