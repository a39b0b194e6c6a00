/*
 * Shows a single-choice question as an OptionGroupView in single mode, with one OptionView per
 * option. The option matching the stored answer is restored as checked, and each change replaces
 * the answer and saves it.
 */
package elearning.course.quiz.view;

import android.content.Context;
import android.text.TextUtils;

import elearning.course.quiz.model.IOption;
import elearning.course.quiz.model.Option;
import elearning.course.quiz.model.base.BaseQuestion;

import java.util.List;

import utils.main.util.ListUtil;

public class SingleQuizView extends BaseQuizView {
	
	public SingleQuizView(Context ctx, BaseQuestion question,int index) {
		super(ctx, question, index);
	}

	@Override
	protected void initOption() {		
		optionGroupView = new OptionGroupView(getContext(), OptionGroupView.CHECK_MODE_SINGLE);
		mOptionLayout.addView(optionGroupView);
		List<Option> options = studentQuestion.getOptions();
		if(!ListUtil.isEmpty(options)){
			for (int i = 0; i < options.size(); i++) {
				final Option option = options.get(i);
				OptionView v = new OptionView(optionGroupView, option);
				// Checking here, before the listener exists, lets the group record this view as
				// the last checked one without saving, so a later click on another option unchecks
				// it.
				if(!TextUtils.isEmpty(studentQuestion.getStudentAnswer()) && studentQuestion.getStudentAnswer().contains(option.getLabel())){
					v.setChecked(true);
				}
				optionGroupView.addView(v);
			}
		}
		optionGroupView.setOnOptionCheckedChangedListener(new OptionGroupView.OnOptionCheckedChangedListener() {
			@Override
			public void onCheckedChanged(OptionView v, IOption option, boolean isChecked) {
				// The answer becomes just this option's label, e.g. "B", or "" when it is unchecked.
				studentQuestion.setStudentAnswer(isChecked ? option.getLabel() : "");
				save();
			}
		});
	}

}
