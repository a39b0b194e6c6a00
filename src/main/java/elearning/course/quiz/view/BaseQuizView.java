/*
 * Common view for the Question model. It casts the incoming question, builds the title line,
 * renders the stem and a combined answer-and-analysis block, and saves the student's answer in
 * UserCache under a key built from the quiz and question ids. HTML that mentions images is loaded
 * into a WebView that opens a larger dialog on long press; other HTML is resolved asynchronously
 * into an HtmlTextView. The static getQuestionView factory chooses the subclass from the question
 * type.
 */
package elearning.course.quiz.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.common.view.webview.WebViewSetting;
import elearning.course.quiz.constant.ExerciseConstant;
import elearning.course.quiz.model.Question;
import elearning.course.quiz.model.base.BaseQuestion;

import utils.main.image.HtmlRelolver;
import utils.main.image.HtmlRelolverEntity;
import utils.main.image.HtmlReloverAction;
import utils.main.image.TextSizeMng;
import utils.main.util.cache.UserCache;

/**
 * 适配各种题型的UI
 * 
 */
public abstract class BaseQuizView extends AbstractQuestionView {

	/**
	 * Set by initData before any other hook runs; an argument that is not a Question fails the
	 * cast there.
	 */
	protected Question studentQuestion;

	public BaseQuizView(Context context, BaseQuestion questionBase, int index) {
		super(context, questionBase, index);
	}

	@Override
	protected void initData(BaseQuestion questionBase) {
		this.studentQuestion = (Question) questionBase;
	}

	/**
	 * Left empty here, so this class restores no cached answer and uses whatever the Question
	 * already holds.
	 */
	@Override
	protected void refreshStudentAnswerFromCache() {
	}

	@Override
	protected void initQuestionNumber() {
		// 题号
		int orderData = this.index + 1;
		// orderData is zero only when index is -1, which drops the number; index 2 gives "3.".
		String orderStr = orderData == 0 ? null : orderData + ".";
		// Widened to double, so a score of 5 yields "5.0分 " and a score of 0 yields null, which
		// hides it.
		double score = studentQuestion.getTotalScore();
		String scoreStr = score == 0 ? null : score + "分 ";
		String nameStr = "";
		// A type outside the five constants leaves nameStr empty.
		switch (studentQuestion.getQuestionType()) {
			case Question.TYPE_SINGLE:
				nameStr = "单选题";
				break;
			case Question.TYPE_MULTI:
				nameStr = "多选题";
				break;
			case Question.TYPE_QANDA:
				nameStr = "简答题";
				break;
			case Question.TYPE_COMPREHEND:
				nameStr = "阅读理解";
				break;
			case Question.TYPE_COMPLETION:
				nameStr = "填空题";
				break;
		}

		// Index 0, single choice and score 5 give " 1.  单选题 ( 5.0分  )"; with score 0 the brackets
		// stay as "()".
		String titleNum = addSpace(orderStr) + addSpace(nameStr) + "(" + addSpace(scoreStr) + ")";

		mQuestionNumber.setText(titleNum);
	}

	@Override
	protected void initSubject() {
		String subject = studentQuestion.getContent();
		// The check ignores case, so "<IMG" also takes the WebView path; an empty stem adds
		// nothing to the layout.
		if (!TextUtils.isEmpty(subject) && subject.toLowerCase().contains("<img")) {
			showSubject(new SubjectHtmlReloverAction(), subject, mSubject);
		} else if (!TextUtils.isEmpty(subject)) {
			showHtml(subject,showTextView(null, mSubject, TextViewStyle.NORMAL));
		}
	}

	private void showSubject(SubjectHtmlReloverAction action, String html, LinearLayout container) {
		// getImageUrl returns its input in every branch, so image is the whole HTML, and the
		// long-press dialog reuses it.
		final String image = action.getImageUrl(html);

		WebView webView = new WebView(getContext());
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setTextZoom(TextSizeMng.getZoom());
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// 当加载的网页导致窗口的大小发生改变的时候，启用浏览器支持的设置 根据网页源码的指定width等适配页面
		webSettings.setUseWideViewPort(true);
		// 适应内容大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 是否加载概述模式
		webSettings.setLoadWithOverviewMode(true);
		WebViewSetting.set(webView);
		webView.loadDataWithBaseURL(null, image, "text/html", "UTF-8", null);
		container.addView(webView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Returning false leaves the long press unconsumed after the dialog opens.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showContentInWebView(image);
				return false;
			}
		});
	}

	/**
	 * Prepends a style block that sets 15px text, grey paragraphs and images at most 200px wide.
	 * The context must be an Activity, because it is cast to reach the window manager.
	 */
	protected void showContentInWebView(String content) {
		String css = "<style>* {font-size:15px;}" + "p {color:#666666;} img{max-width:200px;height:auto}</style>";
		WebView dialogWebView = new WebView(getContext());
		WebViewSetting.set(dialogWebView);

		dialogWebView.loadDataWithBaseURL(null, css + content, "text/html", "utf-8", null);
		Dialog postDialog = new Dialog(getContext(), R.style.bubble_dialog);
		postDialog.setContentView(dialogWebView);
		postDialog.show();
		//点击屏幕时Dialog消失
		postDialog.setCanceledOnTouchOutside(true);
		WindowManager manager = ((Activity) getContext()).getWindowManager();
		Display display = manager.getDefaultDisplay();
		// The dialog's window is resized after show, to the full screen width and half its height,
		// at 0.8 alpha.
		WindowManager.LayoutParams params = postDialog.getWindow().getAttributes();
		//宽度设置为屏幕宽度
		params.width = display.getWidth();
		//高度设置为屏幕高度的一半
		params.height = (int)(display.getHeight() * 0.5);
		params.alpha = 0.8f;
		postDialog.getWindow().setAttributes(params);
	}

	/**
	 * Same as the parent's, but passes a SubjectHtmlReloverAction whose host is empty and whose
	 * getHtml returns its input.
	 */
	public void showHtml(String html, final TextView textView){
		if (TextUtils.isEmpty(html))
			return;
		HtmlRelolver.getInstance(getContext()).addTask(
				new HtmlRelolverEntity(html,getCallBackHandler(textView), new SubjectHtmlReloverAction(),getTextViewHeight(textView)));
	}

	@Override
	protected void initAnalysis() {
		String analysis = studentQuestion.getAnalysis();

		String solution = studentQuestion.getQuestionAnswer();

		String content = "";
		if (!TextUtils.isEmpty(solution))
			content += "正确答案：<br/>　　" + solution;
		if (!TextUtils.isEmpty(analysis))
			content += "<br/>解题思路：<br/>　　" + analysis;
		if (TextUtils.isEmpty(content))
			content = "暂无提示";
		// Also treats a mention of .gif as an image, so such content goes to the WebView instead
		// of the text view.
		if (content.toLowerCase().contains("<img") || content.toLowerCase().contains(".gif")){
			showSubject(new SubjectHtmlReloverAction(), content, mAnalysis);
		}else{
			showHtml(content,showTextView(null, mAnalysis, TextViewStyle.NORMAL));
		}
	}

	@Override
	protected void save() {
		// getStudentAnswer never returns null, so both the log and the cached value are strings.
		Log.e("getStudentAnswer", studentQuestion.getStudentAnswer());

		UserCache.cacheString(getAnswerCacheKey(studentQuestion.getQuizId(), studentQuestion.getQuestionId()), studentQuestion.getStudentAnswer());
	}

	private String getAnswerCacheKey(String QuizId, String QuestionId) {
		// Quiz 12 and question 7 give StudentAnswer_QuizId_12_7; a null id appears as the text
		// null in the key.
		return ExerciseConstant.ANSWER_TAG_PREFIX + QuizId + "_" + QuestionId;
	}

	/**
	 * Action handed to the resolver and to showSubject; all three methods either return empty text
	 * or hand back their input unchanged.
	 */
	class SubjectHtmlReloverAction extends HtmlReloverAction{
		@Override
		public String getHost() {
			return "";
		}

		@Override
		public String getHtml(String responseValue) {
			return responseValue;
		}

		@Override
		public String getImageUrl(String html) {
			String remoteUrl = "";
			if (html.startsWith("http://"))
				remoteUrl = html;
			else if (html.startsWith("https://"))
				remoteUrl = html;
			else
				remoteUrl = html;
			return remoteUrl;
		}

	}

	/**
	 * Returns null for a null question or for a type outside the five TYPE_ constants. order
	 * becomes the view's zero-based index.
	 */
	public static BaseQuizView getQuestionView(
			Context context, Question question, int order) {
		if (question == null)
			return null;
		BaseQuizView questionView = null;
		switch (question.getQuestionType()) {
			case Question.TYPE_SINGLE:
				questionView = new SingleQuizView(context, question, order);
				break;
			case Question.TYPE_MULTI:
				questionView = new MultiQuizView(context, question, order);
				break;
			case Question.TYPE_QANDA:
				questionView = new QandaQuizView(context, question, order);
				break;
			case Question.TYPE_COMPREHEND:
				questionView = new ComprehendQandaQuizView(context,
						question, order);
				break;
			case Question.TYPE_COMPLETION:
				questionView = new CompletionView(context, question, order);
				break;
		}
		return questionView;
	}
}
