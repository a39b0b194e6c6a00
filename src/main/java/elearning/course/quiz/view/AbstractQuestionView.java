/*
 * Base vertical layout for one quiz question. The constructor inflates question_view and looks up
 * the number, subject, analysis, option and picture containers, then calls initData followed by
 * initView, which runs the subclass hooks in a fixed order: cached answer, number, subject,
 * options, analysis. These hooks run from the superclass constructor, so any subclass field
 * initialised at its declaration is not yet set while they execute. Shared helpers style text
 * views with the global font size, and showHtml queues HTML on HtmlRelolver; the Handler it passes
 * sets the text view from the message's object.
 */
package elearning.course.quiz.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.base.course.homework.base.view.question.component.HtmlTextView;
import elearning.course.quiz.model.base.BaseQuestion;

import utils.main.image.HtmlRelolver;
import utils.main.image.HtmlRelolverEntity;
import utils.main.image.TextSizeMng;

/**
 * 适配各种题型的UI
 * 
 */
public abstract class AbstractQuestionView extends LinearLayout {

	/**
	 * Zero-based position from the caller; BaseQuizView shows index + 1 as the question number.
	 */
	protected int index;
	protected TextView mQuestionNumber;
	protected LinearLayout mAnalysis;
	protected LinearLayout mSubject;
	protected LinearLayout mOptionLayout;
	protected LinearLayout picContainer;
	/**
	 * Stays null unless a subclass sets it, so toggleAnalysis checks for null before changing its
	 * mode.
	 */
	protected OptionGroupView optionGroupView;

	/**
	 * Colours applied by setTextViewStyle: black for normal text, red for labels.
	 */
	public enum TextViewStyle {
		NORMAL(Color.BLACK),
		LABEL(Color.RED);

		public int color;
		TextViewStyle(int color) {
			this.color = color;
		}
	}

	public AbstractQuestionView(Context context,
	                            BaseQuestion questionBase, int index) {
		super(context);
		this.index = index;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setBackgroundResource(R.color.white);

		// Passing this as root attaches the inflated layout, so the findViewById calls below
		// search it.
		LayoutInflater.from(getContext()).inflate(R.layout.question_view, this);

		// 题号
		mQuestionNumber = (TextView) findViewById(R.id.question_number);
		// 题干
		mSubject = (LinearLayout) findViewById(R.id.subject);
		// 分析
		mAnalysis = (LinearLayout) findViewById(R.id.analysis);
		// 选项
		mOptionLayout = (LinearLayout) findViewById(R.id.option_layout);
		// 图片区
		picContainer = (LinearLayout) findViewById(R.id.pic_container);

		// Must come before initView, because every hook there reads the question that initData
		// stores.
		initData(questionBase);
		initView();
	}


	/** 子类根据构造方法传入的 question 初始化相应状态*/
	protected abstract void initData(BaseQuestion questionBase);
	/** 子类恢复本地缓存的答案到某一变量 */
	protected abstract void refreshStudentAnswerFromCache();
	/** 子类 初始化题号 */
	protected abstract void initQuestionNumber();
	/** 子类 初始化题目 */
	protected abstract void initSubject();
	/** 子类 初始化所有选项 */
	protected abstract void initOption();
	/** 子类 初始化解析信息 */
	protected abstract void initAnalysis();
	/** 子类 保存答题信息 */
	protected abstract void save();


	/**
	 * Runs the cached-answer hook before the option hook, so any answer it restores is there when
	 * the inputs are built.
	 */
	private void initView() {
		refreshStudentAnswerFromCache();
		initQuestionNumber();
		initSubject();
		initOption();
		initAnalysis();
	}

	/** 显示/隐藏分析信息 */
	public void toggleAnalysis(boolean isShow) {
		// Showing the analysis also switches the option group to DISPLAY_MODE_CORRECT; hiding it
		// returns the group to DISPLAY_MODE_CHECK.
		if (isShow) {
			mAnalysis.setVisibility(View.VISIBLE);
			findViewById(R.id.analysis_line).setVisibility(View.VISIBLE);
			if (optionGroupView != null)optionGroupView.changeDisplayMode(OptionView.DISPLAY_MODE_CORRECT);
		} else {
			mAnalysis.setVisibility(View.GONE);
			findViewById(R.id.analysis_line).setVisibility(View.GONE);
			if (optionGroupView != null)optionGroupView.changeDisplayMode(OptionView.DISPLAY_MODE_CHECK);
		}
	}

	/**
	 * Null gives "", so a missing title part disappears instead of printing null; "3." becomes "
	 * 3. ".
	 */
	protected String addSpace(String text){
		return text == null ? "" : " " + text  + " ";
	}

	/**
	 * Applies the font size and colour and returns the same view. It returns null for a null view,
	 * and a null style falls back to NORMAL.
	 */
	public TextView setTextViewStyle(TextView view, TextViewStyle textViewStyle) {
		if (view != null) {
			if (textViewStyle == null)
				textViewStyle = TextViewStyle.NORMAL;
			view.setTextSize(getFontSize());
			view.setTextColor(textViewStyle.color);
			return view;
		}
		return null;
	}

	private static int getFontSize() {
		return TextSizeMng.getSize();
	}

	@SuppressWarnings("deprecation")
	public void showHtml(String html, final TextView textView) {
		// Empty HTML queues nothing and leaves the text view as it is.
		if (TextUtils.isEmpty(html))
			return;
		// Passes no action object and the view's line height; BaseQuizView overrides this to pass
		// an action.
		HtmlRelolver.getInstance(getContext()).addTask(
				new HtmlRelolverEntity(html,
						getCallBackHandler(textView), null,
						getTextViewHeight(textView)));
	}

	protected Handler getCallBackHandler(final TextView textView) {
		// Created with the no-argument constructor, so it binds to the calling thread's looper. A
		// message whose obj is not a CharSequence fails the cast and is only printed.
		return new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				try {
					CharSequence result = (CharSequence) msg.obj;
					textView.setText(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	protected int getTextViewHeight(TextView textView) {
		// One line's height: the text size plus one pixel, measured as descent minus ascent and
		// rounded up.
		int textSize = (int) textView.getTextSize() + 1;
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);

	}
	
	public TextView showTextView(String str, LinearLayout targetLayout,
			TextViewStyle textViewStyle) {
		// Callers pass null to get an empty HtmlTextView that showHtml fills in later.
		if (TextUtils.isEmpty(str))
			str = "";
		TextView textView = setTextViewStyle(new HtmlTextView(getContext()),
				textViewStyle);
		textView.setText(str);
		// Each call appends a new full-width view, so calling it twice on one layout adds two
		// views.
		targetLayout.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return textView;
	}

}
