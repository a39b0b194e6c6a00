/*
 * Collects string keys for passing values in Bundles, plus a few fixed flag values and activity
 * request codes, grouped by feature in nested interfaces.
 */
package elearning.common;

/**
 * Bundle参数常量(格式为：功能单元名+常量含义)
 */
public interface ParamsConstant {

	String BUNDLE_URL = "HttpUrl";
	String BUNDLE_CONTENT = "JsonContent";
	String PASSWORD = "Password";
	String LOGIN_ID = "LoginId";
	String SESSIONKEY = "SessionKey";
	String REMARK = "Remark";
	String HR = "HR";
	String COLLEGEURL = "CollegeUrl";
	String DATA = "Data";
	String PAGE_SIZE = "PageSize";
	String PAGE_INDEX = "PageIndex";

	/**
	 * Equals the college URL that App maps to SchoolType.TJDX.
	 */
	String COLLEGEURL_TJDX = "edu.www.tjdx";

	interface RequestCode {
		public static final int BASE = 10000;
		/**
		 * Request codes sit just above BASE 10000, giving 10001 to 10003.
		 */
		public static final int QA_CODE = BASE + 1;
		public static final int QUIZ_CODE = BASE + 2;
		public static final int QING_SHU_HELPER_CODE = BASE + 3;
	}

	interface WorkParams {
		String ITEM_NAME = "ItemName";
		String ITEM_URL = "ItemUrl";
	}

	interface MessageParams {
		String TYPE_ID = "TypeId";
		String NEWS_ID = "NewsId";
	}
	
	interface CourseParams {
		String COURSE_ID = "CourseId";
		String OPEN_COURSE_ID = "OpenCourseId";
		String COURSE_MODEL = "CourseModel";
		String SEMESTER_ID = "SemesterId";
		String COURSE_NAME = "CourseName";
		/**
		 * QA_ESSENCE, QA_COLLECTED, QA_UNCOLLECTED and QA_EDITABLE are flag values rather than
		 * Bundle keys. QA_COLLECTED and QA_EDITABLE share the value "1".
		 */
		String QA_ESSENCE = "2";
		String QA_COLLECTED = "1";
		String QA_UNCOLLECTED = "0";
		String QA_ID = "QAId";
		String QA_DETAIL = "QADetail";
		String QA_EDITABLE = "1";
		String TITLE = "Title";
		String BODY = "Body";
		String ATTACHMENT = "Attachment";
		String MATERIAL_TYPE = "MaterialType";
		String MODULE_NAME = "ModuleName";
		
		String EXERCISE_ID = "ExerciseId";
		String EXERCISE_NAME = "ExerciseName";
	}
	interface QingShuHelperParams{
		String CATEGORY_ID = "CategoryId";
		String IS_CHECK_ANSWER = "isCheckAnswer";
	}
}
