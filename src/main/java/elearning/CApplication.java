/*
 * Application subclass whose static block sets the package name and SDK home folder before calling
 * init().
 */
package elearning;

import com.chaoxing.util.ConstantModule;

import java.io.File;

import org.geometerplus.android.fbreader.api.FBReaderIntents;

import utils.main.localserver.msf.config.ResourceFactory;

public class CApplication extends MApplication {

	static {
		// 初始化学习通sdk
		FBReaderIntents.DEFAULT_PACKAGE = "edu.www.tjdx";
		ConstantModule.packageName = "edu.www.tjdx";
		ConstantModule.homeFolder = new File(ResourceFactory.BASE_PATH_ON_SDCARD + "/chaoxing/sdk");
		// init() is called last, after every value above has been assigned.
		init();
	}
}
