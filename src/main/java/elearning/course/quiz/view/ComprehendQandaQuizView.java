/*
 * Builds a composite question out of the student question's sub-questions: each one gets its own
 * quiz view from BaseQuizView.getQuestionView, stacked in the option layout. Showing or hiding the
 * analysis is passed on to every child quiz view after the base class handles its own part. The
 * hosting context, which must be a BaseContentActivity, holds the id of the question waiting for a
 * photo, and getCurQandaView matches that id against the Q&A children.
 */
package elearning.course.quiz.view;

import android.content.Context;
import android.view.View;

import elearning.course.quiz.BaseContentActivity;
import elearning.course.quiz.model.Question;
import elearning.course.quiz.model.base.BaseQuestion;

import java.util.List;

import utils.main.util.ListUtil;

public class ComprehendQandaQuizView extends BaseQuizView {

	public ComprehendQandaQuizView(Context ctx, BaseQuestion question, int index) {
		super(ctx, question, index);
	}

	@Override
	protected void initOption() {
		// A missing student question counts as an empty sub-question list, so no children are
		// added.
		List<Question> subStudentQuestions = (studentQuestion ==null) ? null :studentQuestion.getSubQuestions();
		if(!ListUtil.isEmpty(subStudentQuestions)){
			for (int i = 0; i < subStudentQuestions.size(); i++) {
				final Question subQuestion = subStudentQuestions.get(i);
				// Each child gets its position among the sub-questions as its index, e.g. the
				// third sub-question gets 2.
				BaseQuizView subQuestionView = BaseQuizView.getQuestionView(getContext(), subQuestion, i);
				mOptionLayout.addView(subQuestionView);
			}
		}
	}

	@Override
	public void toggleAnalysis(boolean show) {
		super.toggleAnalysis(show);
		// Only BaseQuizView children are forwarded to; any other view in the layout is skipped.
		for (int i = 0; i < mOptionLayout.getChildCount(); i++) {
			View childView = mOptionLayout.getChildAt(i);
			if(childView instanceof BaseQuizView){
				BaseQuizView subQuestionView = (BaseQuizView) childView;
				subQuestionView.toggleAnalysis(show);
			}
		}
	}

	@Override
	protected void initAnalysis() {
	}
	
	/**拍照后，在包含问答问题中获取当前进行操作的问答题**/
	public QandaQuizView getCurQandaView(){
		// The cast assumes the context is a BaseContentActivity; with no pending id there is
		// nothing to match.
		if(((BaseContentActivity)(getContext())).curAddImgQuestionid==null){
			return null;
		}
		for (int i = 0; i < mOptionLayout.getChildCount(); i++) {
			View childView = mOptionLayout.getChildAt(i);
			if (childView instanceof QandaQuizView) {
				// Prefixing "" turns the id into a string, the same form QandaQuizView uses when
				// it stores curAddImgQuestionid.
				String questionId = ""+((QandaQuizView) childView).studentQuestion.getQuestionId();
				if (questionId.equals((((BaseContentActivity)(getContext())).curAddImgQuestionid))) {
					return (QandaQuizView) childView;
				}
			}
		}
		// Reached when no Q&A child carries the pending id.
		return null;
	}
}
