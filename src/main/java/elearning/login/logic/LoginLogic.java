/*
 * Runs login and QingShuHelper data requests off the calling thread. Each method wraps one manager
 * call in a WorkerTask passed to asynReq under a name built from its arguments, and the task posts
 * its result with a code from LoginMsg, WorkMsg or CoursesMsg. Receivers such as LoginActivity
 * match those codes in handleStateMessage. The only field is the Context given to the constructor,
 * which each manager receives. userLogin and addUser also write App fields.
 */
package elearning.login.logic;

import android.content.Context;
import android.os.Bundle;

import base.common.framwork.logic.BaseLogic;

import elearning.base.eduwork.MyEduWork;
import elearning.base.eduwork.MyEduWorkManager;
import elearning.base.login.model.User;
import elearning.common.App;
import elearning.common.data.QyffIdfManager;
import elearning.common.entity.Material;
import elearning.common.entity.MaterialManager;
import elearning.common.MsgType.CoursesMsg;
import elearning.common.MsgType.LoginMsg;
import elearning.common.MsgType.WorkMsg;
import elearning.course.quiz.model.Question;
import elearning.work.qingshuhelper.manager.QSERR_HomeworkContentManager;
import elearning.work.qingshuhelper.manager.QSHelper_HomeworkListManager;
import elearning.work.qingshuhelper.manager.QSHelper_UploadAnswerManager;
import elearning.work.qingshuhelper.manager.QSSIM_HomeworkAnswerManager;
import elearning.work.qingshuhelper.manager.QSSIM_HomeworkContentManager;
import elearning.work.qingshuhelper.model.QSHelper_Homework;
import elearning.work.qingshuhelper.model.QSHelper_HomeworkContent;

import java.util.List;

import utils.main.util.cache.GlobalCache;
import utils.main.util.thread.WorkerTask;

public class LoginLogic extends BaseLogic implements ILoginLogic {

	private Context mContext;

	public LoginLogic(Context context) {
		mContext = context;
	}

	@Override
	public void userLogin(final Bundle bundle) {
		asynReq("studentLogin", new WorkerTask() {

			@Override
			public void run() {
				// The bundle keys match those LoginActivity.loginOperation writes, and a null user
				// is what selects the failure code.
				User user = App.getUserManager(mContext).getFromNetwork(bundle.getString("LoginId"),
						bundle.getString("Password"));
				// App.setUser also receives null when the fetch fails.
				App.setUser(user);
				// LOGIN_FAILED: 登录失败, LOGIN_SUCCESS: 登录成功
				sendEmptyMessage(null == user ? LoginMsg.LOGIN_FAILED : LoginMsg.LOGIN_SUCCESS);
			}
		});
	}

	public void saveLoginInfo(String userName, String password) {
		GlobalCache.cacheString("LOGIN_ID", userName);
		GlobalCache.cacheString("PASSWORD", password);
	}

	@Override
	public void addUser() {
		asynReq("addUser", new WorkerTask() {
			public void run() {
				// intValue unboxes the returned number, so App.qyffId is only written when the
				// server call returns a non-null value.
				App.qyffId = new QyffIdfManager(mContext).getDataFromServer(null).intValue();
			}
		});
	}

	@Override
	public void getWorkEduInfo() {
		asynReq("getWorkEduInfo", new WorkerTask() {

			@Override
			public void run() {
				List<MyEduWork> lstData = new MyEduWorkManager(mContext).getDataFromServer(null);
				// The list is sent unchecked, so receivers get whatever the manager returned, null
				// included.
				sendMessage(WorkMsg.GET_WORK_EDU_INFO, lstData);
			}
		});
	}

	@Override
	public void getQingShuHelperMaterialList(final int categoryId) {

		// categoryId is part of the request name, so requests for different categories get
		// distinct names.
		asynReq("getQingShuHelperMaterialList_" + categoryId, new WorkerTask() {
			@Override
			public void run() {
				// GET_QINGSHU_HELPER_MATERIAL_LIST is for the material list. The other QINGSHU codes are
				// used below, one per request type.
				List<Material> lstMaterial = new MaterialManager(mContext, categoryId).getDataServerPriority(null);
				sendMessage(CoursesMsg.GET_QINGSHU_HELPER_MATERIAL_LIST, lstMaterial);
			}
		});
	}

	@Override
	public void getQingShuHelperSimulationList(final int type, final int categoryId) {
		// Type and category both go into the name; for example type 1 and category 5 give
		// getQingShuHelperSimulationList_1_5.
		asynReq("getQingShuHelperSimulationList_" + type + "_" + categoryId, new WorkerTask() {
			@Override
			public void run() {
				List<QSHelper_Homework> lstQSHelper_Homework = new QSHelper_HomeworkListManager(
						mContext, type, categoryId).getDataServerPriority(null);
				sendMessage(CoursesMsg.GET_QINGSHU_HELPER_SIMULATION_LIST, lstQSHelper_Homework);
			}
		});
	}

	@Override
	public void getQingShuHelperSimulationContent(final String strExamId) {

		// The exam id is appended with no separator, so exam id 42 gives
		// getQingShuHelperSimulationContent42.
		asynReq("getQingShuHelperSimulationContent" + strExamId, new WorkerTask() {
			@Override
			public void run() {
				QSHelper_HomeworkContent qsHelper_HomeworkContent = new QSSIM_HomeworkContentManager(
						mContext, strExamId).getDataServerPriority(null);
				sendMessage(CoursesMsg.GET_QINGSHU_HELPER_SIMULATION_CONTENT, qsHelper_HomeworkContent);
			}
		});
	}

	@Override
	public void getQingShuHelperSimulationAnswer(final String strExamId) {
		asynReq("getQingShuHelperSimulationAnswer" + strExamId, new WorkerTask() {
			@Override
			public void run() {
				// Answers come back in the same QSHelper_HomeworkContent type as the content
				// request, but from QSSIM_HomeworkAnswerManager and under the ANSWER code.
				QSHelper_HomeworkContent qsHelper_HomeworkContent = new QSSIM_HomeworkAnswerManager(
						mContext, strExamId).getDataServerPriority(null);
				sendMessage(CoursesMsg.GET_QINGSHU_HELPER_SIMULATION_ANSWER, qsHelper_HomeworkContent);
			}
		});
	}

	@Override
	public void uploadQingShuHelperSimulationAnswer(final int type, final String strExamId,
			final List<Question> lstQuestion) {
		// The upload runs inside the task and reads lstQuestion on the worker thread, so the
		// caller should leave the list unchanged until the result code arrives.
		asynReq("uploadQingShuHelperSimulationAnswer" + strExamId, new WorkerTask() {
			@Override
			public void run() {
				// The upload reports only success or failure as a boolean. No detail is sent with
				// its code.
				boolean bResult = new QSHelper_UploadAnswerManager(mContext, type, strExamId).upload(lstQuestion);
				sendMessage(CoursesMsg.UPLOAD_QINGSHU_HELPER_SIMULATION_ANSWER, bResult);
			}
		});
	}

	@Override
	public void getQingShuHelperErrorList(final int type, final int categoryId) {
		// Uses the same list manager and arguments as getQingShuHelperSimulationList; the request
		// name and the reply code differ.
		asynReq("getQingShuHelperErrorList_" + categoryId, new WorkerTask() {
			@Override
			public void run() {
				List<QSHelper_Homework> lstQSHelper_Homework = new QSHelper_HomeworkListManager(
						mContext, type, categoryId).getDataServerPriority(null);
				sendMessage(CoursesMsg.GET_QINGSHU_HELPER_ERROR_LIST, lstQSHelper_Homework);
			}
		});
	}

	@Override
	public void getQingShuHelperErrorContent(final String errorGroupId) {
		asynReq("getQingShuHelperErrorContent_" + errorGroupId, new WorkerTask() {
			@Override
			public void run() {
				// The error group id takes the place that the exam id has for simulations, read
				// through QSERR_HomeworkContentManager.
				QSHelper_HomeworkContent qsHelper_HomeworkContent = new QSERR_HomeworkContentManager(
						mContext, errorGroupId).getDataServerPriority(null);
				sendMessage(CoursesMsg.GET_QINGSHU_HELPER_ERROR_CONTENT, qsHelper_HomeworkContent);
			}
		});
	}

	@Override
	public void uploadQingShuHelperErrorAnswer(final int type, final String errorGroupId,
			final List<Question> lstQuestion) {
		// The name carries both type and group id, so type 2 and group g1 give
		// uploadQingShuHelperErrorAnswer_2_g1.
		asynReq("uploadQingShuHelperErrorAnswer_" + type + "_" + errorGroupId, new WorkerTask() {
			@Override
			public void run() {
				boolean bResult = new QSHelper_UploadAnswerManager(mContext, type, errorGroupId).upload(lstQuestion);
				// Same upload path as the simulation answers, but it reports under its own code so
				// receivers can tell the two apart.
				sendMessage(CoursesMsg.UPLOAD_QINGSHU_HELPER_ERROR_ANSWER, bResult);
			}
		});
	}

}
