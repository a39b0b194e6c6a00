/*
 * Wires the shared logic builder into the activity and fragment base classes, then builds the app
 * configuration from the context.
 */
package elearning;

import android.content.Context;

import base.common.framwork.activity.base.BaseActivity;
import base.common.framwork.activity.base.BasicFragment;

import elearning.common.TJDXLogicBuilder;
import elearning.common.config.environment.AppBuildConfig;

/**
 * APP初始化类
 */
public class Initializer {

	public Initializer(Context appContext) {
		// The null checks keep a builder that is already installed, so a second Initializer does
		// not replace it.
		if (BaseActivity.getLogicBuilder() == null)
			BaseActivity.setLogicBuilder(TJDXLogicBuilder.getInstance(appContext));

		if (BasicFragment.getLogicBuilder() == null)
			BasicFragment.setLogicBuilder(TJDXLogicBuilder.getInstance(appContext));

		new AppBuildConfig(appContext);
	}
}
