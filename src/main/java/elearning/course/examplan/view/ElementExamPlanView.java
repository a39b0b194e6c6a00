/*
 * Builds one list row that shows a plan's course name, exam type and apply status.
 */
package elearning.course.examplan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.course.examplan.model.ExamPlanModel;

public class ElementExamPlanView extends RelativeLayout {
    private TextView course_name; // 课程名
    private TextView exam_type; // 考试类型
    private TextView exam_apply; // 是否报名

    public ElementExamPlanView(Context context, ExamPlanModel examPlan) {
        super(context);
        // initView must run first, because the three TextViews are found only after the row layout
        // has been inflated into this view.
        initView(context);
        initData(examPlan);
    }

    // 加载布局
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.examplan_item_view, this);
        course_name = (TextView) findViewById(R.id.course_name);
        exam_type = (TextView) findViewById(R.id.exam_type);
        exam_apply = (TextView) findViewById(R.id.exam_apply);
    }

    // 设置Item显示内容
    private void initData(ExamPlanModel examPlan) {
        course_name.setText(examPlan.getCourseName());
        exam_type.setText(examPlan.getExamType());
        // The view is filled once when it is built; it does not track later changes to the plan.
        exam_apply.setText(examPlan.getApplyStatus());
    }
}
