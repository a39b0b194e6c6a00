/*
 * Shows a multiple-choice question as an OptionGroupView in multi-check mode, with one OptionView
 * per option. Options whose label appears in the stored answer start checked. Each later toggle
 * adds or strips that label in the answer string and then saves.
 */
package elearning.course.quiz.view;

import android.content.Context;
import android.text.TextUtils;

import elearning.course.quiz.model.IOption;
import elearning.course.quiz.model.Option;
import elearning.course.quiz.model.base.BaseQuestion;

import java.util.List;

import utils.main.util.ListUtil;

public class MultiQuizView extends BaseQuizView {
	public MultiQuizView(Context ctx, BaseQuestion question,int index) {
		super(ctx, question, index);
	}

	@Override
	protected void initOption() {		
		optionGroupView = new OptionGroupView(getContext(), OptionGroupView.CHECK_MODE_MULTI);
		mOptionLayout.addView(optionGroupView);
		List<Option> options = studentQuestion.getOptions();
		if(!ListUtil.isEmpty(options)){
			for (int i = 0; i < options.size(); i++) {
				final Option option = options.get(i);
				OptionView v = new OptionView(optionGroupView, option);
				// Matching is by substring, so a stored answer "AC" checks A and C. The listener
				// is not set yet, so restoring the state neither rewrites the answer nor saves.
				if(!TextUtils.isEmpty(studentQuestion.getStudentAnswer()) && studentQuestion.getStudentAnswer().contains(option.getLabel())){
					v.setChecked(true);
				}
				optionGroupView.addView(v);
			}
		}
		
		optionGroupView.setOnOptionCheckedChangedListener(new OptionGroupView.OnOptionCheckedChangedListener() {
			@Override
			public void onCheckedChanged(OptionView v, IOption option, boolean isChecked) {
				String studentAnswer = studentQuestion.getStudentAnswer();
				// A null answer is treated as empty so the concatenation never yields "null".
				if(studentAnswer == null){
					studentAnswer = "";
				}
				if(!isChecked){
					// Unchecking removes every occurrence of the label, e.g. "ABC" without B
					// becomes "AC".
					studentAnswer = studentAnswer.replaceAll(option.getLabel(), "");
				}else{
					// Labels are appended in click order, e.g. checking C and then A on an empty
					// answer gives "CA".
					studentAnswer += option.getLabel(); 
				}
				studentQuestion.setStudentAnswer(studentAnswer);
				save();
			}
		});
	}

}
