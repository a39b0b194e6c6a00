/*
 * Defines integer message codes and page identifiers in nested interfaces, each adding small
 * offsets to its own BASE. Message groups start at hex bases 0x1000, 0x3000, 0x4000 and 0x5000
 * (4096, 12288, 16384, 20480). Page-id groups use decimal bases 100, 200 and 300, so values from
 * different groups stay apart while offsets stay below the gaps. Interface fields are implicitly
 * public, static and final.
 */
package elearning.common;

public interface MsgType {

	interface LoginMsg {
		public static final int BASE = 0x1000;
		/**
		 * For example, LOGIN_SUCCESS is 0x1000 + 1 = 4097 and LOGIN_FAILED is 4098.
		 */
		public static final int LOGIN_SUCCESS = BASE + 1;
		public static final int LOGIN_FAILED = BASE + 2;
		public static final int GET_UPDATER_INFO = BASE + 3;
	}
	interface CoursesMsg {
		public static final int BASE = 0x3000;
		public static final int GET_COURSE_LIST = BASE + 1;
		public static final int REFRESH_COURSE_BY_SEMESTER = BASE + 2;
		public static final int GET_MESSAGE_TYPE = BASE + 3;
		public static final int GET_MESSAGE_LIST = BASE + 4;
		public static final int GET_MESSAGE_MORE = BASE + 5;
		public static final int GET_MESSAGE_DETAIL = BASE + 6;
		/**
		 * Offsets are not in declaration order: 8 is declared before 7, and GET_EBOOK_LIST uses
		 * 33, giving 12288 + 33 = 12321. Offsets 1 to 33 are all taken, so a new code must start
		 * at 34 to avoid a duplicate.
		 */
		public static final int REFRESH_MESSAGE_LIST_BY_TYPE = BASE + 8;
		public static final int GET_MESSAGE_ACCESSORY = BASE + 7;
		public static final int GET_COURSE_QA_LIST = BASE + 9;
		public static final int GET_COURSE_QA_MORE = BASE + 10;
		public static final int GET_COURSE_QA_COLLECTED_LIST = BASE + 11;
		public static final int SET_COURSE_QA_COLLECTED = BASE + 12;	
		public static final int SET_COURSE_QA_UNCOLLECTED = BASE + 13;
		public static final int GET_COURSE_QA_DETAIL = BASE + 14;
		public static final int GET_COURSE_STUDY_PROGRESS = BASE + 15;
		public static final int GET_EBOOK_LIST = BASE + 33;
		
		public static final int POST_COURSE_QA = BASE + 16;	
		public static final int SHOW_COURSE_QA_ATTACHMENT = BASE + 17;	
		public static final int GET_MATERIAL_LIST = BASE + 18;
		public static final int REFRESH_COURSE_STUDY_PROGRESS = BASE + 19;
		public static final int REFRESH_MATERIAL_LIST_BY_TYPE = BASE + 20;
		public static final int GET_QUIZ_LIST = BASE + 21;
		public static final int GET_QUIZ_DETAIL = BASE + 22;
		public static final int UPLOAD_QUIZ_ANSWER = BASE + 23;
		public static final int GET_UPLOAD_IMG_RESULT = BASE + 24;
		
		public static final int GET_QINGSHU_HELPER_MATERIAL_LIST = BASE + 25;
		public static final int GET_QINGSHU_HELPER_SIMULATION_LIST = BASE + 26;
		public static final int GET_QINGSHU_HELPER_SIMULATION_CONTENT = BASE + 27;
		public static final int GET_QINGSHU_HELPER_SIMULATION_ANSWER = BASE + 28;
		public static final int UPLOAD_QINGSHU_HELPER_SIMULATION_ANSWER = BASE + 29;
		public static final int GET_QINGSHU_HELPER_ERROR_LIST = BASE + 30;
		public static final int GET_QINGSHU_HELPER_ERROR_CONTENT = BASE + 31;
		public static final int UPLOAD_QINGSHU_HELPER_ERROR_ANSWER = BASE + 32;
	}
	
	interface WorkMsg{
		public static final int BASE =0x4000;
		/**
		 * GET_WORK_LIST is 0x4000 + 1 = 16385.
		 */
		public static final int GET_WORK_LIST=BASE+1;
		public static final int GET_WORK_EDU_INFO=BASE+2;
		
	}
	
	interface MineMsg{
		public static final int BASE=0x5000;
		/**
		 * GET_CACHE_SIZE is 0x5000 + 1 = 20481.
		 */
		public static final int GET_CACHE_SIZE = BASE+1;
		public static final int DELETE_CACHE_SUCCESS = BASE+2;
	}
	
	interface CourseDetailPageId {
		public static final int BASE = 100;
		public static final int MODULE_LEARNING = BASE + 1;
		public static final int MODULE_HOMEWORK = BASE + 2;
		public static final int MODULE_QA = BASE + 3;
		public static final int MODULE_MATERIAL = BASE + 4;
		public static final int MODULE_QINGSHU_EBOOK = BASE + 5;
		
	}
	
	interface MinePageId{
		public static final int BASE=200;
		/**
		 * SPACE_LINE is 0, outside this group's BASE range, unlike the other page ids here.
		 */
		public static final int SPACE_LINE=0;
		public static final int PERSONAL_INFO=BASE+1;
		public static final int QUESTION_COLLECTION=BASE+2;
		public static final int SETTING=BASE+3;
		public static final int ABOUT=BASE+4;
		public static final int HELPER=BASE+5;
		
	}
	
	interface WorkPageId{
		public static final int BASE=300;
		public static final int TEACH_PLAN=BASE+1;
		/**
		 * EXAM_PLAN takes 303 and PAY_INFO takes 302, so numeric order differs from declaration
		 * order.
		 */
		public static final int EXAM_PLAN=BASE+3;
		public static final int PAY_INFO=BASE+2;
		public static final int EXAM_HELPER=BASE+4;
	}
}
