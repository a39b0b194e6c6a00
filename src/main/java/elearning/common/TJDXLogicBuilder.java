/*
 * Supplies a single shared logic builder that, when init runs, registers the login, course and
 * mine logic implementations under their interfaces.
 */
package elearning.common;

import android.content.Context;

import base.common.framwork.logic.BaseLogicBuilder;

import elearning.course.logic.CourseLogic;
import elearning.course.logic.ICourseLogic;
import elearning.login.logic.ILoginLogic;
import elearning.login.logic.LoginLogic;
import elearning.mine.logic.IMineLogic;
import elearning.mine.logic.MineLogic;

public class TJDXLogicBuilder extends BaseLogicBuilder {
	/**
	 * Typed as BaseLogicBuilder; only the first context passed to getInstance is used.
	 */
	private static BaseLogicBuilder instance = null;

	protected TJDXLogicBuilder(Context context) {
		super(context);
	}
	
	public static synchronized BaseLogicBuilder getInstance(Context context) {
		if (null == instance) {
			instance = new TJDXLogicBuilder(context);
		}

		return instance;
	}
	
	@Override
	protected void init(Context context) {
		registerAllLogics(context);
	}
	
	protected void registerAllLogics(Context context) {
		// Each logic is constructed once here, with the context that init receives.
		registerLogic(ILoginLogic.class, new LoginLogic(context));
		registerLogic(ICourseLogic.class, new CourseLogic(context));
		registerLogic(IMineLogic.class, new MineLogic(context));
	}

}
