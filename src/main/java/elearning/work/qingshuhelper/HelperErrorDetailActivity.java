/*
 * Shows one set of wrong questions, fetched by the id in the "ExerciseId" extra, lets the student
 * answer them and uploads the answers. initData shows a progress dialog and asks the login logic
 * for the content. The GET_QINGSHU_HELPER_ERROR_CONTENT reply in handleStateMessage stores
 * questionList, sets mTotalSize, resets viewMap and loads question 0. Submitting goes from
 * uploadAnswer to a confirmation dialog, then submitAnswer, then the logic's upload. The
 * UPLOAD_QINGSHU_HELPER_ERROR_ANSWER reply sets isSuc, which back() returns as the activity
 * result.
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
import elearning.common.MsgType.CoursesMsg;

public class HelperErrorDetailActivity extends BaseContentActivity {

	private ILoginLogic mLoginLogic;
	private String quizId;
	private List<Question> questionList = new ArrayList<Question>();
	/**
	 * Set only after a successful upload, from QSHelper_UploadAnswerManager.isHasRightAnswer; back
	 * turns it into RESULT_OK, which makes HelperErrorListActivity reload its list, and then
	 * clears it.
	 */
	private boolean isSuc = false;
	
	
	@Override
	protected String getTitleName() {
		return getIntent().getStringExtra("ExerciseName");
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
		// Any earlier dialog is dismissed before the field is overwritten, so the old dialog is
		// not left on screen without a reference.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = showProgressDialog("加载中...");
		mLoginLogic.getQingShuHelperErrorContent(quizId);
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch(msg.what){
		case CoursesMsg.GET_QINGSHU_HELPER_ERROR_CONTENT:
			if (msg.obj != null) {
				QSHelper_HomeworkContent quizDetail = (QSHelper_HomeworkContent) msg.obj;
				questionList = quizDetail.getQuestions();
				// A reply with no questions closes the screen with the no-data message instead of
				// loading an empty pager.
				if (ListUtil.isEmpty(questionList)) {
					dismissDialogWithRemarkToBack("没有数据");
					return;
				}
				dismissDlg(true, "获取题目成功");
				mTotalSize = questionList.size();
				// A fresh map drops views built for any earlier list, so showQuestionView builds
				// new ones from questionList.
				viewMap = new HashMap<>();
				loadContent(0);
			} else {
				dismissDialogWithRemarkToBack("没有数据");
			}
			break;
		case CoursesMsg.UPLOAD_QINGSHU_HELPER_ERROR_ANSWER:
			// The reply carries the upload's success flag as a Boolean in msg.obj.
			boolean result = (Boolean) msg.obj;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result){
				// On success isSuc tells whether the upload manager reported a right answer, not
				// merely that the upload worked. The manager's comment replaces the default toast
				// when it is non-empty, and back closes the screen. On failure the screen stays
				// open and shows ResponseError's remark.
				isSuc = QSHelper_UploadAnswerManager.isHasRightAnswer();
				showToast(TextUtils.isEmpty(QSHelper_UploadAnswerManager.getComment()) ? "提交成功" : QSHelper_UploadAnswerManager.getComment());
				back();
			}else{
				showToast(TextUtils.isEmpty(ResponseError.getRemark()) ? "提交失败" : ResponseError.getRemark());
			}
			break;
		}
	}
	
	@Override
	protected void back() {
		// The original intent is returned unchanged; isSuc is then cleared, so a later back
		// reports cancel unless another upload succeeds.
		setResult(isSuc ? Activity.RESULT_OK : Activity.RESULT_CANCELED, getIntent());
		isSuc = false;
		finish();
	}

	@Override
	protected void uploadAnswer(boolean isFocused) {
		// A forced submit (isFocused) skips the check; otherwise at least one objective answer
		// must exist, or an alert is shown instead of the confirmation.
		if (isFocused || hasAnswered(questionList)) {
			showASubmitDialog();
		} else {
			showAlertDialog("尚未做题");
		}
	}

	private void submitAnswer() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = showProgressDialog("正在提交答案");
		mLoginLogic.uploadQingShuHelperErrorAnswer(QSHelper_UploadAnswerManager.TYPE_ERROR, quizId, questionList);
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
	 * True once any question outside TYPE_QANDA has a non-empty student answer, recursing into the
	 * sub-questions of comprehend questions; QANDA questions and their children are not examined.
	 * A null or empty list gives false. Example: one answered QANDA plus one unanswered
	 * single-choice question gives false.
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
		// question at index and registered with addQuestionView. Either way its analysis
		// visibility then follows hasAnalysisShown.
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
	protected void showOrHideAnalysis() {
		super.showOrHideAnalysis();
	}
	
	@Override
	protected String getFileName(AbstractQuestionView view) {
		String s = null;
		try {
			// A comprehend view holds several Q&A views, and only the current one's file path is
			// used. A view that is not a QandaQuizView fails the cast, the exception is swallowed,
			// and null is returned.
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
			// The image goes to the Q&A view at mDisplayedIndex, or to the current Q&A view inside
			// a comprehend view. curAddImgQuestionid is cleared only when such a view exists.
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
	 * Null when there is no question or no answer. For types 1 and 2, Question.isCorrect: true only
	 * if the answer key and the student answer hold the same letters. For example, key "A,C" gives
	 * true for "CA", and false for "ABC" and for "AB". Other answered types are always true.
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
	protected void dismissDialogWithRemark(String defaultMsg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// ResponseError.getErrorInfo wins over the caller's default text; unlike
		// dismissDialogWithRemarkToBack, the screen stays open.
		showToast(!TextUtils.isEmpty(ResponseError.getErrorInfo()) ? ResponseError.getErrorInfo() : defaultMsg);
	}
	
}
