package testsupport;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import elearning.MApplication;
import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;
import stubs.ufs.UfsServer;

/**
 * Starts the stand-in server on a free port for each test and points the app at it; afterwards
 * stops it and clears the app state that outlives a test (static object store, user manager).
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
	}

	/** Logs the seed student in the way LoginLogic does, without the screens. */
	public void login() {
		App.setCollegeUrl("edu.www.tjdx");
		App.setUser(App.getUserManager(RuntimeEnvironment.getApplication()).getFromNetwork("20160001", "123456"));
	}
}
