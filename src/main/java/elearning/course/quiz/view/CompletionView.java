/*
 * View for fill-in-the-blank questions. It counts blanks as runs of underscores in the stem and
 * adds one numbered EditText per blank, each prefilled from the stored student answer. On every
 * text change it joins all blanks with a unit-separator-plus-comma delimiter, stores the result on
 * the question and saves it to the cache. getAnswer formats the correct answer using the same
 * delimiter.
 */
package elearning.course.quiz.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import elearning.course.quiz.model.base.BaseQuestion;

/**
 * 填空题
 * 
 */
public class CompletionView extends BaseQuizView {

	public CompletionView(Context context, BaseQuestion questionBase, int index) {
		super(context, questionBase, index);
	}

	@Override
	protected void initOption() {
		// A stem with no underscores gets no input rows.
		if (getBlankCount() != 0) {
			for (int i = 0; i < getBlankCount(); i++) {
				LayoutParams param = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				param.setMargins(20, 20, 20, 20);
				ContentView contentView = new ContentView(getContext(), i);
				mOptionLayout.addView(contentView, param);
			}
		}
	}

	/**
	 * Counts runs, not characters: "a __ b ___ c" has two blanks, because only an underscore after
	 * a non-underscore starts a new one.
	 */
	private int getBlankCount() {
		int count = 0;
		boolean frontIsBlank = false;
		for (char c : studentQuestion.getContent().toCharArray()) {
			if (c == '_') {
				if (!frontIsBlank) {
					count++;
					frontIsBlank = true;
				}
			} else {
				frontIsBlank = false;
			}
		}
		return count;
	}

	// 正确答案
	protected String getAnswer() {
		// Numbers each delimited part with no separator between entries, so the parts x and y give
		// "1. x2. y".
		String ans = "";
		String[] anss = studentQuestion.getQuestionAnswer().split(
				"\u001f,");
		for (int i = 0; i < anss.length; i++) {
			ans += (i + 1) + ". " + anss[i];
		}
		return ans;
	}

	// 学生填的答案
	protected String getBlankAnswer(int index) {
		// Returns the part at the given index, or "" when the answer is empty or has fewer parts;
		// for parts p and q, index 1 gives q and index 2 gives "".
		if (TextUtils.isEmpty(studentQuestion.getStudentAnswer()))
			return "";
		String[] anss = studentQuestion.getStudentAnswer().split(
				"\u001f,");
		return index < anss.length ? anss[index] : "";
	}

	protected void resetStudentAnswer() {
		// Adds the delimiter after every child except the layout's last, so blanks holding a,
		// nothing and c join as a, delimiter, delimiter, c.
		String studentAnswer = "";
		for (int i = 0; i < mOptionLayout.getChildCount(); i++) {
			View childView = mOptionLayout.getChildAt(i);
			if (childView instanceof ContentView) {
				ContentView contentView = (ContentView) childView;
				studentAnswer += contentView.editText.getText().toString();
				if (i != mOptionLayout.getChildCount() - 1) {
					studentAnswer += "\u001f,";
				}
			}
		}
		// Must come before save, which reads the answer back from studentQuestion.
		studentQuestion.setStudentAnswer(studentAnswer);
		save();
	}

	/**
	 * One row per blank: a number label, then an EditText whose id is index + 1.
	 */
	class ContentView extends LinearLayout {
		protected EditText editText;

		public ContentView(Context context, final int index) {
			super(context);

			setOrientation(HORIZONTAL);
			showTextView(index + 1 + ".", this, TextViewStyle.NORMAL);
			editText = new EditText(context);
			editText.setMinWidth(100);
			setTextViewStyle(editText, TextViewStyle.NORMAL);
			editText.setId(index + 1);
			// Filled before the watcher is attached, so setting the initial text does not trigger
			// a save.
			editText.setText(getBlankAnswer(index));
			editText.setEnabled(true);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every change rebuilds the answer from all rows and saves it, so no separate
					// submit step is needed.
					resetStudentAnswer();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			addView(editText);
		}

	}
}
