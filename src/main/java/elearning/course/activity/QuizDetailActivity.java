/*
 * Shows one quiz's questions, checks the answers locally and uploads them, reporting success back
 * to the list screen that opened it. The quiz id comes from the launching intent, and initData
 * asks the course logic for the quiz detail. The reply arrives in handleStateMessage, which stores
 * the question list and loads the first page. When the user confirms submission, the answers and a
 * locally computed score are serialised into JSON and uploaded. A successful upload swaps the
 * submit button for the analysis button and makes back() return RESULT_OK.
 */
package elearning.course.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.model.QuizDetail;
import elearning.course.quiz.BaseContentActivity;
import elearning.course.quiz.constant.ExerciseConstant;
import elearning.course.quiz.model.Question;
import elearning.course.quiz.view.AbstractQuestionView;
import elearning.course.quiz.view.BaseQuizView;
import elearning.course.quiz.view.ComprehendQandaQuizView;
import elearning.course.quiz.view.QandaQuizView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.base.util.dialog.CustomAlertDialog;
import utils.base.util.dialog.DialogUtils;
import utils.main.util.ListUtil;
import utils.main.util.cache.UserCache;

public class QuizDetailActivity extends BaseContentActivity {

	/**
	 * Filled from the quiz detail reply; it stays null until that reply arrives, and
	 * getCurQuestion guards against that.
	 */
	private List<Question> questionList;
	private String quizId;
	/**
	 * Set by the latest upload reply and read by back() to pick the activity result; back() then
	 * resets it.
	 */
	private boolean isSuc = false;

	@Override
	protected void initView() {
		super.initView();
		hideAnalysisBtn();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case CoursesMsg.GET_QUIZ_DETAIL:
			if (msg.obj != null) {
				QuizDetail quizDetail = (QuizDetail) msg.obj;
				// Replies carrying another exercise id are skipped, so a detail reply for a
				// different quiz does not replace this screen's questions.
				if (!quizId.equals(quizDetail.getExerciseId()))
					break;
				questionList = quizDetail.getQuestions();
				if (!ListUtil.isEmpty(questionList)) {
					dismissDlg(true, "获取题目成功");
					mTotalSize = questionList.size();
					// A fresh view cache is made for each loaded list, so views built for older
					// questions are not reused.
					viewMap = new HashMap<>();
					loadContent(0);
				} else {
					// A detail with no questions closes the screen, showing the server's remark as
					// the reason.
					dismissDialogWithRemarkToBack(quizDetail.getRemark());
				}
			} else {
				dismissDialogWithRemarkToBack("没有数据");
			}
			break;
		case CoursesMsg.UPLOAD_QUIZ_ANSWER:
			boolean result = (Boolean) msg.obj;
			isSuc = result;
			if (result) {
				dismissDlg(true, "提交成功");
				hideSubmitBtn();
				showAnalysisBtn();
			} else {
				dismissDialogWithRemark("提交失败");
			}
			break;
		}
	}

	@Override
	protected void back() {
		// RESULT_OK is what makes the list screen reload; the launching intent is passed back
		// unchanged.
		setResult(isSuc ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				getIntent());
		isSuc = false;
		finish();
	}

	private void loadCacheAnswer() {
		for (Question studentQuestion : questionList) {
			loadItemAnswer(studentQuestion);
		}
	}

	/**
	 * Walks a question and, recursively, its sub-questions, restoring a cached answer only where
	 * getQuizId() equals 0 and a cache entry exists.
	 */
	private void loadItemAnswer(Question studentQuestion) {
		if (studentQuestion.getQuizId().equals(0)) {
			String cache = UserCache.getString(
					getAnswerCacheKey(quizId, studentQuestion.getQuestionId()),
					null);
			if (cache != null)
				studentQuestion.setStudentAnswer(cache);
		}
		List<Question> subStudentQuestions = studentQuestion.getSubQuestions();
		if (!ListUtil.isEmpty(subStudentQuestions)) {
			for (Question subStudentQuestion : subStudentQuestions) {
				loadItemAnswer(subStudentQuestion);
			}
		}
	}

	private String getAnswerCacheKey(String quizId, String quizQuestionId) {
		// The key joins the answer prefix, the quiz id and the question id; for quiz "7" and
		// question "12" it ends in "7_12".
		return ExerciseConstant.ANSWER_TAG_PREFIX + quizId + "_" + quizQuestionId;
	}

	@Override
	protected void getIntentExtra() {
		quizId = getIntent().getStringExtra("ExerciseId");
	}

	@Override
	protected void initData() {
		// Any earlier dialog is closed first, so only one progress dialog is shown at a time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = showProgressDialog("加载中...");
		Bundle bundle = new Bundle();
		bundle.putString("ExerciseId", quizId);
		mCourseLogic.getQuizDetail(bundle);
	}

	@Override
	protected void uploadAnswer(boolean isFocused) {
		// When isFocused is true, the confirmation appears even if nothing has been answered yet.
		if (!isFocused && !hasAnswered(questionList))
			showAlertDialog("尚未做题");
		else
			showASubmitDialog();
	}

	private void submitAnswer() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = showProgressDialog("正在提交答案");
		Bundle bundle = new Bundle();
		bundle.putString("HttpUrl", UrlAddress.getSaveQuizAnswersUrl());
		bundle.putString("JsonContent", getAnswerContent(questionList));
		mCourseLogic.uploadQuizAnswer(bundle);
	}

	/**
	 * Builds the upload body: session, course, exercise, total score and one entry per top-level
	 * question. Each entry earns its full score only when the student answer equals the stored
	 * answer exactly, otherwise 0.0.
	 */
	private String getAnswerContent(List<Question> dataList) {
		JSONObject root = new JSONObject();
		try {
			root.put("SessionKey", App.getUser().getSessionKey());
			root.put("CourseId", App.getCurCourseId());
			root.put("ExerciseId", quizId);
			root.put("StudentScore", genStudentScore(dataList));

			JSONArray studentAnswerArray = new JSONArray();
			for (Question question : dataList) {
				JSONObject obj = new JSONObject();
				obj.put("Sequence", question.getParentSequence());
				obj.put("SubSequence", question.getSequence());
				obj.put("StudentAnswer", question.getStudentAnswer());
				if (question.getQuestionAnswer().equals(
						question.getStudentAnswer()))
					obj.put("Score", question.getTotalScore());
				else
					obj.put("Score", 0.0);
				studentAnswerArray.put(obj);
			}
			root.put("Questions", studentAnswerArray);
		} catch (JSONException e) {
		}
		return root.toString();
	}

	/**
	 * Adds the total score of each question whose answer matches exactly; questions worth 2 and 3
	 * with only the second correct give 3.0. Sub-questions are not visited.
	 */
	private float genStudentScore(List<Question> questions) {
		float score = 0;
		for (Question question : questions) {
			if (question.getStudentAnswer().equals(
					question.getQuestionAnswer()))
				score += question.getTotalScore();
		}
		return score;
	}

	protected void showASubmitDialog() {
		DialogUtils.showCustomAlertDialog(this, "是否确认提交答案", "提交",
				new CustomAlertDialog.CustomDialogListener() {

					@Override
					public void positive() {
						submitAnswer();
					}
				});
	}

	/**
	 * ORs the answered state across the list, so one non-empty answer anywhere makes it true.
	 * Comprehension questions are also checked through their sub-questions.
	 */
	private boolean hasAnswered(List<Question> studentQuestionList) {
		boolean hasAnswer = false;
		if (!ListUtil.isEmpty(studentQuestionList)) {
			for (Question studentQuestion : studentQuestionList) {
				hasAnswer |= !TextUtils.isEmpty(studentQuestion
						.getStudentAnswer());
				// Comprehension questions carry sub-questions
				if (Question.TYPE_COMPREHEND == studentQuestion
						.getQuestionType()) {
					hasAnswer |= hasAnswered(studentQuestion.getSubQuestions());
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
		return ListUtil.isEmpty(questionList) ? null : questionList.get(index);
	}

	@Override
	protected void showQuestionView(int index) {
		// The cache is looked up by the displayed index, and a view is created and registered only
		// on a miss.
		AbstractQuestionView questionView = viewMap.get(mDisplayedIndex);
		if (questionView == null) {
			questionView = BaseQuizView.getQuestionView(this,
					getCurQuestion(index), index);
			if (questionView != null)
				addQuestionView(index, questionView);
		}
		if (questionView != null)
			questionView.toggleAnalysis(hasAnalysisShown);
	}

	@Override
	protected String getTitleName() {
		return getIntent().getStringExtra("ExerciseName");
	}

	@Override
	protected String getFileName(AbstractQuestionView view) {
		// Comprehension views give access to their current Q&A view; the path comes from that
		// view, and any failure yields null.
		String filePath = null;
		try {
			if (view instanceof ComprehendQandaQuizView)
				view = ((ComprehendQandaQuizView) view).getCurQandaView();
			filePath = (view != null) ? ((QandaQuizView) view).getFilePath()
					: null;
		} catch (Exception e) {
		}
		return filePath;
	}

	@Override
	protected void showImage(String url, Bitmap curBitmap) {
		try {
			AbstractQuestionView view = getViewById(mDisplayedIndex);
			if (view instanceof ComprehendQandaQuizView)
				view = ((ComprehendQandaQuizView) view).getCurQandaView();
			if (view != null) {
				((QandaQuizView) view).showImg(url, curBitmap);
				// The pending image question id is cleared once the image is shown.
				curAddImgQuestionid = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Boolean getQuestionState(int index) {
		Boolean state = null;
		if (getCurQuestion(index) != null && !TextUtils.isEmpty(getCurQuestion(index).getStudentAnswer())) {
			// For choice questions every answer letter must be picked
			if(getCurQuestion(index).getQuestionType()==Question.TYPE_SINGLE||getCurQuestion(index).getQuestionType()==Question.TYPE_MULTI) {
				// Commas are stripped so that only answer letters are compared; for solution
				// "A,C", the answer "CA" passes, while "AB" fails on C.
				String solution = getCurQuestion(index).getQuestionAnswer().replaceAll(",", "");
				char[] answers = solution.toCharArray();
				for (char answer: answers) {
					if (!getCurQuestion(index).getStudentAnswer().contains(""+answer)) return false;
				}
			}
			state = true;
		}
		return state;
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}
}
