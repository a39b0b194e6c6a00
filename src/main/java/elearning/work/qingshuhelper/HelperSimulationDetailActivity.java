/*
 * Runs one mock exam named by the "ExerciseId" extra, either to answer and submit it or, with
 * "isCheckAnswer", to review its answers with analysis. initData picks which request the login
 * logic makes. Both replies are flattened by getAllQuestionList into questionList; mTotalSize, a
 * fresh viewMap and loadContent(0) then set up the pager. Submitting goes from uploadAnswer to a
 * confirmation dialog, then submitAnswer. The UPLOAD_QINGSHU_HELPER_SIMULATION_ANSWER reply stores
 * its success flag in isSuc, which back() returns as the activity result.
 */
package elearning.work.qingshuhelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import edu.www.tjdx.R;

import elearning.course.quiz.BaseContentActivity;
import elearning.course.quiz.model.Question;
import elearning.course.quiz.view.AbstractQuestionView;
import elearning.course.quiz.view.BaseQuizView;
import elearning.course.quiz.view.ComprehendQandaQuizView;
import elearning.course.quiz.view.QandaQuizView;
import elearning.login.logic.ILoginLogic;
import elearning.work.qingshuhelper.manager.QSHelper_UploadAnswerManager;
import elearning.work.qingshuhelper.model.QSHelper_HomeworkContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.base.util.dialog.CustomAlertDialog;
import utils.base.util.dialog.DialogUtils;
import utils.main.connection.http.ResponseError;
import utils.main.util.ListUtil;
import utils.main.util.cache.UserCache;
import elearning.common.MsgType.CoursesMsg;

public class HelperSimulationDetailActivity extends BaseContentActivity {

	private ILoginLogic mLoginLogic;
	private String quizId;
	private boolean isCheckAnswer;
	private List<Question> questionList = new ArrayList<Question>();
	private boolean isSuc = false;
	
	@Override
	protected void initTitleBar() {
		// Read before super.initTitleBar, so getRightBody already sees the mode when the title bar
		// is built.
		isCheckAnswer = getIntent().getBooleanExtra("isCheckAnswer", false);
		super.initTitleBar();
	}
	
	@Override
	protected String getTitleName() {
		return getIntent().getStringExtra("ExerciseName");
	}
	
	@Override
	protected String getRightBody() {
		// In review mode the right-hand title text is empty; otherwise it offers submit.
		return isCheckAnswer ? "" : "提交";
	}
	
	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();

		mLoginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
	}
	
	@Override
	protected void initView() {
		super.initView();
		hideAnalysisBtn();
	}

	@Override
	protected void getIntentExtra() {
		quizId = getIntent().getStringExtra("ExerciseId");
	}
	
	@Override
	protected void initData() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = showProgressDialog("加载中...");
		// Review mode fetches the answered paper; otherwise the blank paper is fetched.
		// handleStateMessage treats both replies the same way.
		if (isCheckAnswer) {
			mLoginLogic.getQingShuHelperSimulationAnswer(quizId);
		} else {
			mLoginLogic.getQingShuHelperSimulationContent(quizId);
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch(msg.what){
		case CoursesMsg.GET_QINGSHU_HELPER_SIMULATION_CONTENT:
			if (msg.obj != null) {
				QSHelper_HomeworkContent quizDetail = (QSHelper_HomeworkContent) msg.obj;
				// Only sub-questions are kept, so a paper whose top-level questions have no
				// sub-questions ends here with the no-data message.
				getAllQuestionList(quizDetail);
				if (ListUtil.isEmpty(questionList)) {
					dismissDialogWithRemarkToBack("没有数据");
					return;
				}
				dismissDlg(true, "获取题目成功");
				mTotalSize = questionList.size();
				viewMap = new HashMap<>();
				loadContent(0);
			} else {
				dismissDialogWithRemarkToBack("没有数据");
			}
			break;
		case CoursesMsg.GET_QINGSHU_HELPER_SIMULATION_ANSWER:
			if (msg.obj != null) {
				QSHelper_HomeworkContent quizDetail = (QSHelper_HomeworkContent) msg.obj;
				getAllQuestionList(quizDetail);
				if (ListUtil.isEmpty(questionList)) {
					dismissDialogWithRemarkToBack("没有数据");
					return;
				}
				dismissDlg(true, "获取题目成功");
				mTotalSize = questionList.size();
				viewMap = new HashMap<>();
				loadContent(0);
			} else {
				dismissDialogWithRemarkToBack("没有数据");
			}
			break;
		case CoursesMsg.UPLOAD_QINGSHU_HELPER_SIMULATION_ANSWER:
			// isSuc takes the upload flag directly, so back reports RESULT_OK after any successful
			// upload. A failure keeps the screen open with the server's error text or the default
			// message.
			isSuc = (Boolean) msg.obj;
			if(isSuc){
				dismissDlg(true, "提交成功");
				back();
			}else{
				dismissDialogWithRemark("提交失败");
			}
			break;
		}
	}

	// Flattens the sub-questions of every top-level question into questionList
	private void getAllQuestionList(QSHelper_HomeworkContent quizDetail) {
		// Null content or no top-level questions leaves questionList unchanged. Example: top-level
		// questions with 3 and 2 sub-questions add 5 entries, in order.
		if (quizDetail == null || ListUtil.isEmpty(quizDetail.getQuestions())) {
			return;
		}
		for (Question data : quizDetail.getQuestions()) {
			questionList.addAll(data.getSubQuestions());
		}
	}
	
	@Override
	protected void back() {
		setResult(isSuc ? Activity.RESULT_OK : Activity.RESULT_CANCELED, getIntent());
		isSuc = false;
		finish();
	}

	/**
	 * Restores answers saved in UserCache, walking each question and its sub-questions
	 * recursively.
	 */
	private void loadCacheAnswer() {
		for (Question studentQuestion : questionList) {
			loadItemAnswer(studentQuestion);
		}
	}
	
	private void loadItemAnswer(Question studentQuestion) {
		// A cached answer is applied only when getQuizId() equals 0 and a stored value exists;
		// sub-questions are visited either way.
		if (studentQuestion.getQuizId().equals(0)) {
			String cache = UserCache.getString(getAnswerCacheKey(quizId, studentQuestion.getQuestionId()), null);
			if (cache != null) {
				studentQuestion.setStudentAnswer(cache);
			}
		}
		List<Question> subStudentQuestions = studentQuestion.getSubQuestions();
		if (!ListUtil.isEmpty(subStudentQuestions)) {
			for (Question subStudentQuestion : subStudentQuestions) {
				loadItemAnswer(subStudentQuestion);
			}
		}
	}
	
	private String getAnswerCacheKey(String quizId, String quizQuestionId) {
		// Example: quizId "q1" and question id "7" give "StudentAnswer_QuizId_q1_7".
		return "StudentAnswer_QuizId_" + quizId + "_" + quizQuestionId;
	}

	@Override
	protected void uploadAnswer(boolean isFocused) {
		// Same rule as the error screen; the alert adds that only objective answers are submitted.
		if (isFocused || hasAnswered(questionList)) {
			showASubmitDialog();
		} else {
			showAlertDialog("尚未做题(仅支持客观题答案提交)");
		}
	}

	private void submitAnswer() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = showProgressDialog("正在提交答案");
		mLoginLogic.uploadQingShuHelperSimulationAnswer(QSHelper_UploadAnswerManager.TYPE_SIMULATION, quizId, questionList);
	}
	
	protected void showASubmitDialog() {
		DialogUtils.showCustomAlertDialog(this, "是否确认提交答案", "提交", new CustomAlertDialog.CustomDialogListener() {
			@Override
			public void positive() {
				submitAnswer();
			}
		});
	}
	
	/**
	 * True once any non-QANDA question, or a sub-question of a comprehend question, has a
	 * non-empty answer. QANDA branches are not examined, and a null or empty list gives false.
	 */
	private boolean hasAnswered(List<Question> studentQuestionList) {
		boolean hasAnswer = false;
		if (!ListUtil.isEmpty(studentQuestionList)) {
			for (Question studentQuestion : studentQuestionList) {
				if (Question.TYPE_QANDA != studentQuestion.getQuestionType()) {
					hasAnswer |= !TextUtils.isEmpty(studentQuestion.getStudentAnswer());
					if (Question.TYPE_COMPREHEND == studentQuestion.getQuestionType()) {
						hasAnswer |= hasAnswered(studentQuestion.getSubQuestions());
					}
				}
			}
		}
		return hasAnswer;
	}
	
	@Override
	protected boolean canShowAnswer() {
		return true;
	}
	
	protected Question getCurQuestion(int index) {
		// Null only for an empty list; an index past the end still throws from List.get.
		return ListUtil.isEmpty(questionList) ? null : questionList.get(index);
	}
	
	@Override
	protected void showQuestionView(int index){
		// The cached view is looked up by mDisplayedIndex. When none exists, one is built from the
		// question at index and registered. Either way its analysis visibility follows
		// hasAnalysisShown.
		AbstractQuestionView questionView = viewMap.get(mDisplayedIndex);
		if(questionView == null){
			questionView = BaseQuizView.getQuestionView(this, getCurQuestion(index), index);
			if (questionView != null) {
				addQuestionView(index, questionView);
			}
		}
		if(questionView != null){
			questionView.toggleAnalysis(hasAnalysisShown);
		}
	}
	
	@Override
	protected String getFileName(AbstractQuestionView view) {
		String s = null;
		try {
			// Only the current Q&A view inside a comprehend view supplies the path. A non-Q&A view
			// fails the cast, the exception is swallowed, and null is returned.
			if (view instanceof ComprehendQandaQuizView) {
				view = ((ComprehendQandaQuizView) view).getCurQandaView();
			}
			s = view != null ? ((QandaQuizView) view).getFilePath() : null;
		} catch (Exception e) {
		}
		return s;
	}
	
	@Override
	protected void showImage(String url, Bitmap curBitmap) {
		try {
			// The image goes to the Q&A view at mDisplayedIndex, or to the current one inside a
			// comprehend view. curAddImgQuestionid is cleared only when such a view exists.
			AbstractQuestionView view = getViewById(mDisplayedIndex);
			if (view instanceof ComprehendQandaQuizView) {
				view = ((ComprehendQandaQuizView) view).getCurQandaView();
			}
			if (view != null) {
				((QandaQuizView) view).showImg(url, curBitmap);
				curAddImgQuestionid = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Null when there is no question or no answer. For types 1 and 2, Question.isCorrect: the key
	 * and the student answer must hold the same letters, so key "A,C" accepts "CA" but not "ABC".
	 * Other answered types give true.
	 */
	@Override
	public Boolean getQuestionState(int index) {
		if (getCurQuestion(index) != null
				&& !TextUtils.isEmpty(getCurQuestion(index).getStudentAnswer())) {
			if (getCurQuestion(index).getQuestionType() == Question.TYPE_SINGLE
					|| getCurQuestion(index).getQuestionType() == Question.TYPE_MULTI) {
				return getCurQuestion(index).isCorrect();
			}

			return true;
		} else {
			return null;
		}
	}
	
	@Override
	protected void loadContent(int index) {
		super.loadContent(index);
		// In review mode the flag is reset to false before showOrHideAnalysis, so every load
		// starts from the same analysis state.
		if (isCheckAnswer) {
			hasAnalysisShown = false;
			showOrHideAnalysis();
		}
	}
	
	@Override
	protected void dismissDialogWithRemark(String defaultMsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// ResponseError.getErrorInfo wins over the default text, and the screen stays open.
		showToast(!TextUtils.isEmpty(ResponseError.getErrorInfo()) ? ResponseError.getErrorInfo() : defaultMsg);
	}
	
}
