/*
 * Holds process-wide application state in static members: the stored user, college URL, derived
 * school type, screen metrics, current course and resources, pay info and qyffId. Most objects are
 * kept in the MApplication instance through putObj/getObj, under their class simple name or a
 * fixed key. The activation and pay-method flags go through UserReqCache under the "ELearning"
 * preferences name instead. setApplicationContext or initData must run first, because nearly every
 * getter and setter dereferences applicationContext. Storing a non-null user refreshes the college
 * URL and recomputes schoolType, which isNotNeedActiveLogin and getBaseURL then read.
 */
package elearning.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import elearning.MApplication;
import elearning.base.course.bbs.model.BBSCategoryUFS;
import elearning.base.course.bbs.model.BBSForumUFS;
import elearning.base.course.courseware.Branch;
import elearning.base.course.more.studyrecord.StudyRecordAction;
import elearning.base.course.more.studyrecord.manager.DRecordManager;
import elearning.base.course.more.studyrecord.manager.URecordCollManager;
import elearning.base.course.more.studyrecord.manager.URecordManager;
import elearning.base.course.more.studyrecord.model.DRecord;
import elearning.base.course.more.studyrecord.model.URecordColl;
import elearning.base.login.manager.StudentInfoManager;
import elearning.base.login.manager.UserManager;
import elearning.base.login.model.User;
import elearning.base.payments.model.PayInfo;
import elearning.common.config.environment.AppBuildConfig;
import elearning.common.data.EventManager;
import elearning.common.data.QyffIdfManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

import utils.base.util.screenparams.ScreenParams;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.connection.http.url.UFSUrlHelper;
import utils.main.localserver.msf.config.Course;
import utils.main.localserver.msf.config.Resource;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.util.cache.UserReqCache;
import utils.main.util.download.FileUtil;
import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

public class App {
	public static final String	PREFERENCES_APP						= "ELearning";
	private static MApplication applicationContext;
	public static enum SchoolType {
		XNJD, ZGDZ, DZKD, DZKD_HC, SXSF, HZSF, XMDX, XBGY, XNCJ, WHDX, ZJQS, JLDX, ZSDX, QSXT, JXSF,JSKF,SCDX,DLLG,ZGNY,TJDX
	}
	/**
	 * Built once on first use; maps college URL strings to school types.
	 */
	private static HashMap<String,App.SchoolType> mTypeMap=null;
	/**
	 * Null when the college URL has no entry in mTypeMap, and after loginOut.
	 */
	public static SchoolType schoolType;
	private static UserManager userManager;
	private static StudyRecordAction		studyRecordAction;
	public static BBSForumUFS.BBSTopicOverview currentBBSTopicOVUFS;
	public static BBSCategoryUFS currentBBSCategoryUFS;
	/**
	 * Starts at -1. initData replaces it from the EventManager cache when QyffIdfManager reports
	 * it unavailable, and loginOut sets it to 0.
	 */
	public static int qyffId = -1;
	//是否需要输入激活码
	public static boolean isNotNeedActiveLogin(){

		// True for seven school types; a null schoolType gives false.
		return schoolType == SchoolType.ZSDX 
				|| schoolType == SchoolType.JSKF 
				|| schoolType == SchoolType.ZGNY 
				|| schoolType == SchoolType.WHDX
				|| schoolType == SchoolType.SCDX
				|| schoolType == SchoolType.XBGY
				|| schoolType == SchoolType.TJDX;
	}


	/**
	 * 初始化列表
	 */
	private static void initSchoolType(){
		if (mTypeMap==null){
			mTypeMap = new HashMap<String, SchoolType>();
			mTypeMap.put("edu.www.dllg",SchoolType.DLLG);
			mTypeMap.put("edu.www.dzkd", SchoolType.DZKD);
			mTypeMap.put("edu.www.dzkd.hc", SchoolType.DZKD_HC);
			mTypeMap.put("edu.www.jldx", SchoolType.JLDX);
			mTypeMap.put("edu.www.jskf",SchoolType.JSKF);
			mTypeMap.put("edu.www.qsxt", SchoolType.QSXT);
			mTypeMap.put("edu.www.scdx",SchoolType.SCDX);
			mTypeMap.put("edu.www.sxsf", SchoolType.SXSF);
			mTypeMap.put("edu.www.whdx", SchoolType.WHDX);
			mTypeMap.put("edu.www.xbgy",SchoolType.XBGY);
			mTypeMap.put("edu.www.xncj", SchoolType.XNCJ);
			mTypeMap.put("edu.www.nec.remote", SchoolType.XNJD);
			mTypeMap.put("edu.www.zgdz", SchoolType.ZGDZ);
			mTypeMap.put("edu.www.zgny",SchoolType.ZGNY);
			mTypeMap.put("edu.www.zsdx", SchoolType.ZSDX);
			mTypeMap.put("edu.www.tjdx",SchoolType.TJDX);
		}
		// A URL that is not in the map yields null. HZSF, XMDX, ZJQS and JXSF have no entry, so
		// they can only be set through setSchoolType.
		schoolType=mTypeMap.get(getCollegeUrl());
	}

	public static void setApplicationContext(Context context) {
		// The cast requires the MApplication instance; any other Context throws
		// ClassCastException.
		App.applicationContext = (MApplication) context;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void setUser(User user) {
		// The user is stored first so that getUser() below returns it, and a null user skips the
		// refresh. An empty college URL falls back to the default, which maps to XNJD.
		applicationContext.putObj(User.class.getSimpleName(), user);
		if (user != null) {
			setCollegeUrl(getUser().getCollegeUrl());
			if (TextUtils.isEmpty(getCollegeUrl())) {
				setCollegeUrl(getDefaultCollegeUrl());
			}
			initSchoolType();
		}
	}

	public static User getUser() {
		Object obj = applicationContext.getObj(User.class.getSimpleName());
		// Never returns null: with no stored user, a fresh empty User is returned, so the ID
		// getters below can call isLogout on it directly.
		return obj == null ? new User() : (User) obj;
	}

	// Finds the semester that contains the current course
	public static String getCurrentSemesterId() {
		// Requires getELearning() to be non-null. Semesters are scanned in order and the first one
		// containing the current course id wins. With no current course, getCurCourseId() is null,
		// no equals call matches, and null is returned.
		for (int i = 0; i < getELearning().resources.length; i++) {
			Resource semester = getELearning().resources[i];
			for (Resource course : semester.resources) {
				if (course.id.equals(getCurCourseId())) {
					return semester.id;
				}
			}
		}
		return null;
	}

	private static String getDefaultCollegeUrl() {
		return "edu.www.nec.remote";
	}
	public static UserManager getUserManager(Context context) {
		if (userManager == null) {
			// Constructing elearning.Initializer by reflection comes first. If userManager is
			// still null afterwards, StudentInfoManager becomes the default.
			Initializer(context);
			if (userManager == null) {
				userManager = new StudentInfoManager(context);
			}
		}
		return userManager;
	}

	public static void setUserManager(UserManager userManager) {
		App.userManager = userManager;
	}

	public static void setStudyRecordAction(StudyRecordAction studyRecordAction) {
		App.studyRecordAction = studyRecordAction;
	}

	public static StudyRecordAction getStudyRecordAction() {
		// Lazily builds a default that delegates every call to static DRecordManager,
		// URecordManager and URecordCollManager methods, unless setStudyRecordAction installed one
		// first.
		if (studyRecordAction == null) {
			studyRecordAction = new StudyRecordAction() {
				@Override
				public List<DRecord> getDRecords(Context context,
						String courseId) {
					return DRecordManager.getDRecords(context, courseId);
				}
				@Override
				public List<URecordColl> getURecordColls(Context context,
						String courseId) {
					return URecordCollManager.getURecordColls(context, courseId);
				}

				@Override
				public boolean uploadRecords(Context context, String courseId) {
					return URecordManager.uploadURecords(context, courseId);
				}

				@Override
				public boolean downloadRecords(Context context, String courseId) {
					return DRecordManager.downloadDRecords(context, courseId);
				}

				@Override
				public void createRecord(Branch branch) {
					URecordManager.createURecord(branch);
				}

				@Override
				public void saveRecord(Context context) {
					URecordManager.saveURecord(context);
				}

				@Override
				public int getStudyTime(Context context, String courseId, String netType) {
					return DRecordManager.getStudyTimes(context, courseId, netType);
				}

				@Override
				public int getURecordCount(Context context, String courseId) {
					// Counts by loading the full record list and taking its size.
					return URecordManager.getURecords(context, courseId).size();
				}

				@Override
				public int getDRecordCount(Context context, String courseId) {
					return DRecordManager.getDRecords(context, courseId).size();
				}
			};
		}

		return studyRecordAction;
	}
	
	public static void init(Activity activity) {
		// setScreenParams writes into applicationContext before initData assigns it, so
		// setApplicationContext must already have been called.
		setScreenParams(new ScreenParams(activity));
		String versionName = "";
		try {
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					activity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		setVersionName(versionName);
		
		initData(activity);
	}
	
	public static void initData(Context context) {
		Initializer(context);
		// Replaces the application object with context.getApplicationContext(), which must be an
		// MApplication.
		applicationContext = (MApplication)context.getApplicationContext();
		// The locally saved user is restored through setUser, so the college URL and school type
		// are recomputed as well.
		setUser(App.getUserManager(context).getFromLocal());
		if (!QyffIdfManager.isAvailable(qyffId)) {
			qyffId = EventManager.getInstance(context).getQyffIdFromCache();
		}
	}
	
	public static int getPxSize(int dp) {
		// Multiplies by screen density and truncates toward zero, so a product of 4.5 becomes 4.
		return (int) (dp * getScreenParams().getDensity());
	}

	public static int getPxSize(double dp) {
		return (int) (dp * getScreenParams().getDensity());
	}

	public static int getSize(int dimenSize) {
		// Inverse of getPxSize: divides a pixel size by density, so 30 px at density 2 gives 15.
		return (int) (dimenSize / getScreenParams().getDensity());
	}
	

	public static void loginOut(Context context) {
		// setUser(null) does not touch schoolType, so it is reset explicitly here along with
		// qyffId, the user, the college URL and the eLearning resource.
		schoolType = null;
		qyffId = 0;
		setUser(null);
		setCollegeUrl(null);
		App.setELearning(null);
	}
	
	public static boolean Initializer(Context context) {
		// Returns true when the reflective construction failed for any reason and false on
		// success; exceptions are only printed.
		boolean failed = false;
		try {
			// The class is looked up by name at runtime and must have a constructor taking a
			// single Context; if not, the exception is caught below.
			Class clz = Class.forName("elearning.Initializer");
			Constructor constructor = 
			clz.getDeclaredConstructor(new Class[]{Context.class});   
			constructor.setAccessible(true);
			constructor.newInstance(context);
		} catch (Exception e) {
			failed = true;
			e.printStackTrace();
		} 
		return failed;
	}
	
	public static void setCollegeUrl(String str) {
		applicationContext.putObj("collegeUrl", str);
	}

	public static String getCollegeUrl() {
		Object obj = applicationContext.getObj("collegeUrl");
		// A missing value reads as an empty string, never null.
		return obj == null ? "" : obj.toString();
	}
	
	public static void setSchoolType(SchoolType type) {
		App.schoolType = type;
	}

	public static boolean isLogout() {
		return getUser().isLogout();
	}
	
	public static String getBaseURL(){
		String baseUrl = null;
		// schoolType must be non-null here, because switching on a null enum throws
		// NullPointerException. Only XNJD, XBGY and JSKF produce a URL; every other type returns
		// null.
		switch (schoolType){
			case  XNJD:
				baseUrl="http://portal-one.example";
				break;
			case XBGY:
				baseUrl="http://203.0.113.10/";
				break;
			case JSKF:
				baseUrl = "http://portal-two.example/";
				break;
			default:
				break;
		}
		return baseUrl;
	}
	public static String getUserId() {
		// This and the following ID getters return null (User.NULL_INT_VALUE for getSchoolType)
		// while the stored user reports being logged out.
		return isLogout() ? null : getUser().getId();
	}

	public static String getSchoolId() {
		return isLogout() ? null : getUser().getSchoolId();
	}

	public static String getStudentId() {
		return isLogout() ? null : getUser().getStudentId();
	}

	public static String getLoginId() {
		return isLogout() ? null : getUser().getLoginId();
	}

	public static int getSchoolType() {
		return isLogout() ? User.NULL_INT_VALUE : getUser().getSchoolType();
	}
	
	public static boolean isDegree() {
		// Compares the user's numeric school type, not the SchoolType enum; a logged-out user
		// gives User.NULL_INT_VALUE and so false.
		return 1 == getSchoolType();
	}
	
	public static String getCurCourseId() {
		return getCurrentCourse() == null ? null : getCurrentCourse().id;
	}

	public static String getCurCourseTitle() {
		return getCurrentCourse() == null ? "" : getCurrentCourse().title;
	}

	public static void setVersionName(String versionName) {
		applicationContext.putObj("versionName", versionName);
	}

	public static String getVersionName() {
		Object obj = applicationContext.getObj("versionName");
		return obj == null ? "" : obj.toString();
	}

	public static void uploadCrashLog() {
		// Only release builds upload crash logs.
		if (!AppBuildConfig.isRelease) {
			return;
		}
		ThreadProvider.getInstance().scheduleTask("uploadCrashLog", new WorkerTask() {
			public void run() {
				String crashCatcherPath = ResourceFactory.CONFIG_FOLDER_NAME_CRASH;
				// Reads the crash file content on a worker thread and posts it as a JSON body to
				// the tracking URL.
				String crashLog = FileUtil.getFileContent(crashCatcherPath);
				if (crashLog != null) {
					ResponseInfo responseInfo = CSInteraction.getInstance()
							.post(UFSUrlHelper.getTrackCrashLogUrl(), new ReqParams(
									UFSParams.ParamType.JSON, crashLog));
					if (responseInfo.isResponseOK()) {
						// The crash folder is deleted only after an OK response, so a failed
						// upload leaves the log for a later call.
						FileUtil.deleteDir(new File(crashCatcherPath));
					}
				}
			}
		});
	}

	public static void setScreenParams(ScreenParams screenParams) {
		applicationContext.putObj(ScreenParams.class.getSimpleName(), screenParams);
	}

	public static ScreenParams getScreenParams() {
		Object obj = applicationContext.getObj(ScreenParams.class.getSimpleName());
		// Missing screen params yield a default ScreenParams rather than null.
		return obj == null ? new ScreenParams() : (ScreenParams) obj;
	}
	
	public static Resource getELearning() {
		Object obj = applicationContext.getObj(Resource.class.getSimpleName());
		// Unlike getUser, the resource, course, analysis and pay-info getters return null when
		// nothing is stored.
		return obj == null ? null : (Resource)obj;
	}

	public static void setELearning(Resource eLearning) {
		applicationContext.putObj(Resource.class.getSimpleName(), eLearning);
	}
	
	public static void setCurrentCourse(Course currentCourse) {
		applicationContext.putObj(Course.class.getSimpleName(), currentCourse);
	}

	public static Course getCurrentCourse() {
		Object obj = applicationContext.getObj(Course.class.getSimpleName());
		return obj == null ? null : (Course)obj;
	}
	
	public static Resource getCurrentAnalysis() {
		Object obj = applicationContext.getObj("currentAnalysis");
		return obj == null ? null : (Resource)obj;
	}
	
	public static void setCurrentAnalysis(Resource currentAnalysis) {
		applicationContext.putObj("currentAnalysis", currentAnalysis);
	}
	
	public static void saveIsActivated(boolean isActivated) {
		// Persisted through UserReqCache under PREFERENCES_APP rather than in the application
		// object, as is the pay-method flag below.
		UserReqCache.putBoolean(PREFERENCES_APP, "isActivated", isActivated);
	}
	
	public static boolean isActivated() {
		return UserReqCache.getBoolean(PREFERENCES_APP, "isActivated");
	}
	
	public static void savePayInfo(PayInfo payInfo) {
		applicationContext.putObj(PayInfo.class.getSimpleName(), payInfo);
	}
	
	public static PayInfo getPayInfo() {
		Object obj = applicationContext.getObj(PayInfo.class.getSimpleName());
		return obj == null ? null : (PayInfo)obj;
	}
	
	public static void savePayMethodIsOnlyActivateCode(boolean isOnlyActivateCode) {
		UserReqCache.putBoolean(PREFERENCES_APP, "OnlyActivateCode", isOnlyActivateCode);
	}

	public static boolean isPayMethodOnlyActivateCode() {
		return UserReqCache.getBoolean(PREFERENCES_APP, "OnlyActivateCode");
	}
}
