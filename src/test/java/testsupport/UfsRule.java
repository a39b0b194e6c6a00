package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import base.common.framwork.activity.base.BaseActivity;
import base.common.framwork.activity.base.BasicFragment;
import elearning.MApplication;
import elearning.common.App;
import elearning.common.TJDXLogicBuilder;
import elearning.common.config.environment.AppBuildConfig;
import elearning.common.update.UpdateInfoManager;
import stubs.ufs.UfsServer;
import utils.main.localserver.msf.config.Course;

/**
 * Starts the stand-in server on a free port for each test and points the app at it; afterwards
 * stops it and clears the app state that outlives a test (static object store, user manager,
 * the update info that names this test's server, the logics).
 * Usage: {@code @Rule public UfsRule ufs = new UfsRule();} then {@code ufs.login()} for a logged-in user.
 */
public class UfsRule extends ExternalResource {
	public UfsServer server;
	private String oldUrl;

	@Override
	protected void before() {
		server = UfsServer.start(0);
		oldUrl = AppBuildConfig.URL_UFS;
		AppBuildConfig.URL_UFS = server.url();
	}

	@Override
	protected void after() {
		server.stop();
		AppBuildConfig.URL_UFS = oldUrl;
		MApplication.init();
		App.setUserManager(null);
		clear(UpdateInfoManager.class);
		// fresh logics for the next test's application: screens a test left open keep no handler on them
		clear(TJDXLogicBuilder.class);
		BaseActivity.setLogicBuilder(null);
		BasicFragment.setLogicBuilder(null);
	}

	private static void clear(Class<?> singleton) {
		try {
			java.lang.reflect.Field f = singleton.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs the seed student in the way LoginLogic does, without the screens. */
	public void login() {
		App.setCollegeUrl("edu.www.tjdx");
		App.setUser(App.getUserManager(RuntimeEnvironment.getApplication()).getFromNetwork("20160001", "123456"));
	}

	/** Logs the seed student in and makes the given course the current one, as a course row does. */
	public void loginInCourse(String courseId) {
		login();
		Course c = new Course();
		c.id = courseId;
		App.setCurrentCourse(c);
	}

	/** Runs the main looper until the condition holds (the app's workers answer meanwhile), or fails after 30 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !done.call() && System.currentTimeMillis() < end; ) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
