/*
 * Builds one row for an exercise, showing its name, a "student score/total score" label and a bar
 * whose width shows the student's share of base_width. The constructor first inflates the row
 * layout into this RelativeLayout and finds its child views, then fills them from the
 * ExerciseInfo. That order matters because initData writes to the views that initView looks up.
 */
package elearning.course.coursedetail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.course.coursedetail.model.ExerciseInfo;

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
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.exercise_info_view, this);

        exercise_name = (TextView) findViewById(R.id.exercise_name);
        exercise_score = (TextView) findViewById(R.id.exercise_score);

        exercise_base_bar = findViewById(R.id.exercise_base_bar);
        exercise_bar = findViewById(R.id.exercise_bar);
    }

    private void initData(ExerciseInfo exerciseInfo) {
        exercise_name.setText(exerciseInfo.getName());
        exercise_score.setText(exerciseInfo.getStudentScore() + "/" + exerciseInfo.getScore());

        // Width is base_width × studentScore / score, e.g. 300 × 45 / 60 = 225. A missing or
        // non-numeric score, or a total of zero, leaves the bar empty.
        double new_width = 0;
        try {
            double score = Double.parseDouble(exerciseInfo.getScore());
            if (score > 0)
                new_width = base_width * Double.parseDouble(exerciseInfo.getStudentScore()) / score;
        } catch (RuntimeException e) {
            // NumberFormatException, or NullPointerException for a missing score
        }
        ViewGroup.LayoutParams lp = exercise_bar.getLayoutParams();
        // The cast truncates toward zero, e.g. a computed 224.9 becomes a width of 224.
        lp.width = (int) new_width;
        exercise_bar.setLayoutParams(lp);
    }
}
