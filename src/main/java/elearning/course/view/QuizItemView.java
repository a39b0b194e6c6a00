/*
 * Fills one quiz row from a QuizModel: the constructor keeps the model, finds three text views
 * inside a container view passed in by the caller, then writes the title, a score line and a
 * remark. The remark shows for a full score or when the quiz is not doable.
 */
package elearning.course.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.course.activity.QuizListActivity;
import elearning.course.model.QuizModel;

/**
 * 课程作业的项View
 */
public class QuizItemView extends LinearLayout {

	private TextView titleTv;
	private TextView scoreInfoTv;
	private TextView remarkTv;
	private QuizModel data;

	public QuizItemView(QuizListActivity activity, View view, QuizModel data) {
		super(activity);
		this.data = data;
		initView(view);
		initData();
	}

	/**
	 * The views are looked up in the given container, not in this layout, so the container must
	 * already hold these ids.
	 */
	private void initView(View container) {
		titleTv = (TextView) container.findViewById(R.id.titleTv);
		scoreInfoTv = (TextView) container.findViewById(R.id.scoreInfoTv);
		remarkTv = (TextView) container.findViewById(R.id.remarkTv);
	}

	private void initData() {
		if (data != null) {
			titleTv.setText(data.getExerciseName());
			// For a student score of 80 out of 100 this reads 得分 80/100.
			scoreInfoTv.setText("得分 " + data.getDStudentScore() + "/" + data.getTotalScore());
			// A full score always shows the fixed remark.
			if (data.isFullScore()) {
				remarkTv.setText("作业已满分,无须作答！");
				remarkTv.setVisibility(View.VISIBLE);
			} else {
				if (!TextUtils.isEmpty(data.getQuizDetailRemark())) {
					remarkTv.setText(data.getQuizDetailRemark());
				}

				// An empty remark leaves the text the view already had, and the remark is hidden
				// whenever the quiz is doable.
				remarkTv.setVisibility(data.isDoable() ? View.GONE : View.VISIBLE);
			}
		}
	}

}
