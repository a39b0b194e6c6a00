package elearning.course.coursedetail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.course.coursedetail.model.ExerciseInfo;

/**
 * One row for an exercise: its name, a "student/total" score text, and a bar sized to the score
 * ratio.
 */
public class ElementExerciseInfoView extends RelativeLayout {
    private TextView exercise_name, exercise_score;

    private View exercise_base_bar, exercise_bar;
    private int base_width;// 容器的宽度

    public ElementExerciseInfoView(Context context, ExerciseInfo exerciseInfo, int base_width) {
        super(context);
        this.base_width = base_width;
        initView(context);
        initData(exerciseInfo);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.exercise_info_view, this);

        exercise_name = (TextView) findViewById(R.id.exercise_name);
        exercise_score = (TextView) findViewById(R.id.exercise_score);

        exercise_base_bar = findViewById(R.id.exercise_base_bar);
        exercise_bar = findViewById(R.id.exercise_bar);
    }

    private void initData(ExerciseInfo exerciseInfo) {
        exercise_name.setText(exerciseInfo.getName());
        exercise_score.setText(exerciseInfo.getStudentScore() + "/" + exerciseInfo.getScore());

        // Width is base_width × studentScore / score, e.g. 300 × 45 / 60 = 225. A non-numeric
        // string throws NumberFormatException out of the constructor. A zero total gives Infinity,
        // which the int cast turns into Integer.MAX_VALUE; 0/0 gives NaN, which becomes 0.
        double new_width = base_width * Double.parseDouble(exerciseInfo.getStudentScore())
                / Double.parseDouble(exerciseInfo.getScore());
        ViewGroup.LayoutParams lp = exercise_bar.getLayoutParams();
        // The int cast truncates toward zero, so 224.9 becomes 224.
        lp.width = (int) new_width;
        exercise_bar.setLayoutParams(lp);
    }
}
