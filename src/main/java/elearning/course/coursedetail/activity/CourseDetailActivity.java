/*
 * Shows one course's detail screen: onCreate binds the layout's views, starts a background task
 * that fetches a CourseDetail through CourseDetailManager, and wires the two tab images. The
 * worker reports through handler with message 0 for no network, 1 for no data and 2 for success.
 * Only case 2 fills the header, the exercise rows and the score chart from the shared courseDetail
 * field. The tabs then swap which of the exercise and score groups is visible, checking
 * courseDetail again because a failed fetch can leave it null. Subclasses can override the
 * protected steps and getTitleName.
 */
package elearning.course.coursedetail.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.base.framework.common.network.NetworkReceiver;
import elearning.base.framework.ui.ElearningActivity;
import elearning.base.framework.ui.titlebar.TitleBar;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.ListUtil;
import elearning.base.util.ToastUtil;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.course.coursedetail.manager.CourseDetailManager;
import elearning.course.coursedetail.model.CourseDetail;
import elearning.course.coursedetail.model.ExerciseInfo;
import elearning.course.coursedetail.view.ElementExerciseInfoView;

public class CourseDetailActivity extends ElearningActivity {
    // 课程名称
    private TextView course_name;

    // 学习进度
    private View study_progress_bar;
    private View study_progress_base_bar;
    private TextView study_progress_percent;

    // 切换课程作业信息
    protected ImageView switch_exercise;
    protected ImageView switch_exercise_arrow;
    // 切换成绩信息
    protected ImageView switch_score;
    protected ImageView switch_score_arrow;

    // 课程作业组
    protected LinearLayout group_exercise_info;
    protected RelativeLayout exercise_item_view;
    protected View exercise_item_bar;
    /**
     * Set to the number of exercise entries in loadExerciseInfoGroupView.
     */
    protected int exerciseCount;
    /**
     * Both sizes are captured in loadHeadView and reused later for the exercise rows and the score
     * bars; they stay 0 until then.
     */
    private int exercise_item_bar_width;
    private int chart_bk_height;

    //成绩组
    protected LinearLayout group_score_info;
    private TextView semester;
    private TextView studyScore;

    //成绩详细
    private View exam_bar;
    private View exercise_bar;
    private View study_bar;
    private TextView exam_bar_score;
    private TextView exercise_bar_score;
    private TextView study_bar_score;
    private TextView course_score_description;
    private ImageView chart_bk;
    private TextView totalScore;
    private TextView course_status;

    /**
     * Starts as an empty object and is replaced by the worker thread's result, which may be null;
     * switchInfo checks for that case.
     */
    protected CourseDetail courseDetail = new CourseDetail();
    /**
     * Title bar text read through getTitleName, so a subclass can change it by assigning this
     * field or by overriding that method.
     */
    protected String title = "课程详情";

    /**
     * initView must run before initEvent, which attaches listeners to views that initView looks
     * up; initData only schedules work and returns at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        // The layout must be set before any findViewById call, including the title bar lookup in
        // initTitle.
        setContentView(R.layout.activity_course_detail);
        initTitle();
        course_name = (TextView) findViewById(R.id.course_name);
        study_progress_bar = findViewById(R.id.study_progress_bar);
        study_progress_base_bar = findViewById(R.id.study_progress_base_bar);
        study_progress_percent = (TextView) findViewById(R.id.study_progress_percent);


        switch_exercise = (ImageView) findViewById(R.id.switch_exercise);
        switch_exercise_arrow = (ImageView) findViewById(R.id.switch_exercise_arrow);
        switch_score = (ImageView) findViewById(R.id.switch_score);
        switch_score_arrow = (ImageView) findViewById(R.id.switch_score_arrow);

        group_exercise_info = (LinearLayout) findViewById(R.id.group_exercise_info);
        exercise_item_view = (RelativeLayout) findViewById(R.id.exercise_item_view);
        exercise_item_bar = findViewById(R.id.exercise_base_bar);

        group_score_info = (LinearLayout) findViewById(R.id.group_score_info);
        semester = (TextView) findViewById(R.id.semester);
        studyScore = (TextView) findViewById(R.id.study_score);

        exam_bar = findViewById(R.id.exam_bar);
        exercise_bar = findViewById(R.id.exercise_bar);
        study_bar = findViewById(R.id.study_bar);
        exam_bar_score = (TextView) findViewById(R.id.exam_bar_score);
        exercise_bar_score = (TextView) findViewById(R.id.exercise_bar_score);
        study_bar_score = (TextView) findViewById(R.id.study_bar_score);
        course_score_description = (TextView) findViewById(R.id.course_score_description);

        chart_bk = (ImageView) findViewById(R.id.chart_bk);
        totalScore = (TextView) findViewById(R.id.total_score);
        course_status = (TextView) findViewById(R.id.course_status);
    }


    protected void initData() {
        // The fetch runs as a ThreadProvider worker task; its results reach the content views only
        // through messages to handler.
        ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
            @Override
            public void run() {
                showLoadingView(null);
                // Offline, only message 0 is sent and nothing is fetched.
                if (!NetworkReceiver.isNetworkAvailable()) {
                    handler.sendEmptyMessage(0);
                    hideLoadingView();
                    return;
                }
                // getResult is called with null, and its return value picks message 1 (null) or
                // message 2. The field is assigned before the message is sent, so the handler
                // reads the new value.
                courseDetail = CourseDetailManager.getInstance(CourseDetailActivity.this).getResult(null);
                if (courseDetail == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                hideLoadingView();
            }
        });
    }

    /**
     * Created as an instance field without a Looper argument, so it binds to the thread that
     * constructs the activity, and its cases run there. The what codes must match those sent in
     * initData.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 0:
                    hideGroupInfoView();
                    ToastUtil.toast(CourseDetailActivity.this, "网络状态异常，请稍后尝试！");
                    break;
                case 1:
                    hideGroupInfoView();
                    ToastUtil.toast(CourseDetailActivity.this, "暂无数据");
                    break;
                case 2:
                    loadContent();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs only for message 2. The header must load first because it records
     * exercise_item_bar_width and chart_bk_height, which the other two groups use.
     */
    protected void loadContent() {
        //加载各个组模块
        loadHeadView();
        loadExerciseInfoGroupView();
        loadScoreInfoGroupView();
    }

    protected void loadHeadView() {
        //加载头部
        course_name.setText(courseDetail.getCourseName());

        study_progress_percent.setText(courseDetail.getStudyPercent());

        // Scales the base bar width by the percent string with its % sign removed: a 600 px base
        // and "45%" give 600 × 0.01 × 45 = 270 px. The string must parse as a number once % is
        // removed.
        double new_width = study_progress_base_bar.getWidth() * 0.01 *
                Double.parseDouble(courseDetail.getStudyPercent().replace("%", ""));
        ViewGroup.LayoutParams lp = study_progress_bar.getLayoutParams();
        lp.width = (int) new_width;
        study_progress_bar.setLayoutParams(lp);

        // The template row's bar width is read here, before the row is hidden, so each exercise
        // view can size its bar from it.
        exercise_item_bar_width = exercise_item_bar.getWidth();
        exercise_item_view.setVisibility(View.GONE);

        chart_bk_height = chart_bk.getHeight();

        // The score group starts hidden and is only shown again by switchInfo when the score tab
        // is pressed.
        group_score_info.setVisibility(View.GONE);
    }

    protected void loadExerciseInfoGroupView() {
        // An empty or missing list adds no rows; it shows a toast and hides the whole exercise
        // group instead.
        if(!ListUtil.isEmpty(courseDetail.getExerciseInfos())){
            exerciseCount = courseDetail.getExerciseInfos().size();
            addExerciseInfoView();
        }else{
            ToastUtil.toast(this, "暂无作业得分信息");
            group_exercise_info.setVisibility(View.GONE);
        }
    }

    protected void addExerciseInfoView(){
        LinearLayout lin = (LinearLayout) findViewById(R.id.list_Lin);
        LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each exercise gets its own ElementExerciseInfoView, built with the measured template bar
        // width and appended to list_Lin in list order.
        for (ExerciseInfo exerciseInfo: courseDetail.getExerciseInfos()) {
            ElementExerciseInfoView exerciseInfoView = new ElementExerciseInfoView(this, exerciseInfo, exercise_item_bar_width);
            lin.addView(exerciseInfoView, LP_FW);
        }
    }

    protected void loadScoreInfoGroupView() {
        if(courseDetail.getScoreInfo() != null){
            // The semester and score texts wrap the raw values with fixed Chinese text; a null
            // value would print as "null".
            semester.setText("第" + courseDetail.getScoreInfo().getSemester() + "学期");

            studyScore.setText(courseDetail.getScoreInfo().getStudyScore() + "分");

            // Each bar height treats its score as out of 100: with a 400 px chart and an exam
            // score of "80", 400 × 0.01 × 80 = 320 px. All three score strings must parse as
            // doubles.
            double new_height1 = chart_bk_height * 0.01 *
                    Double.parseDouble(courseDetail.getScoreInfo().getExamScore());
            ViewGroup.LayoutParams lpHeight1 = exam_bar.getLayoutParams();
            lpHeight1.height = (int) new_height1;
            exam_bar.setLayoutParams(lpHeight1);
            exam_bar_score.setText(courseDetail.getScoreInfo().getExamScore() + "分");

            double new_height2 = chart_bk_height * 0.01 *
                    Double.parseDouble(courseDetail.getScoreInfo().getOnlineExerciseScore());
            ViewGroup.LayoutParams lpHeight2 = exercise_bar.getLayoutParams();
            lpHeight2.height = (int) new_height2;
            exercise_bar.setLayoutParams(lpHeight2);
            exercise_bar_score.setText(courseDetail.getScoreInfo().getOnlineExerciseScore() + "分");

            double new_height3 = chart_bk_height * 0.01 *
                    Double.parseDouble(courseDetail.getScoreInfo().getStudyProgressScore());
            ViewGroup.LayoutParams lpHeight3 = study_bar.getLayoutParams();
            lpHeight3.height = (int) new_height3;
            study_bar.setLayoutParams(lpHeight3);
            study_bar_score.setText(courseDetail.getScoreInfo().getStudyProgressScore() + "分");

            // The three percent values are inserted as given, with no formatting.
            course_score_description.setText(
                    "考试成绩占" + courseDetail.getScoreInfo().getExamPercent() + "," +
                            "在线作业总成绩占" + courseDetail.getScoreInfo().getOnlineExercisePercent() + "," +
                            "学习过程成绩占" + courseDetail.getScoreInfo().getStudyProgressPercent()
            );

            totalScore.setText(courseDetail.getScoreInfo().getTotalScore() + "分");

            course_status.setText(courseDetail.getScoreInfo().getStatus());
        }else{
            // With no score info, the whole score group is hidden and nothing else is filled.
            group_score_info.setVisibility(View.GONE);
        }
    }

    protected void initEvent(){
        switch_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchInfo(v);
            }
        });
        switch_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchInfo(v);
            }
        });
    }

    /**
     * Each tab press sets both tabs' images and arrows. It then shows only the matching group if
     * that group's data exists; otherwise it shows a toast and hides both groups.
     */
    protected void switchInfo(View view){
        if(view == switch_exercise){
            switch_exercise.setImageResource(R.drawable.course_detail_work_s);
            switch_exercise_arrow.setVisibility(View.VISIBLE);
            switch_score.setImageResource(R.drawable.course_detail_score_n);
            switch_score_arrow.setVisibility(View.INVISIBLE);
            // courseDetail is null when the fetch returned null, so it is checked before its list
            // is read.
            if(!(courseDetail == null || ListUtil.isEmpty(courseDetail.getExerciseInfos()))){
                group_score_info.setVisibility(View.GONE);
                group_exercise_info.setVisibility(View.VISIBLE);
            }else{
                ToastUtil.toast(this, "暂无作业得分信息");
                hideGroupInfoView();
            }
        }
        if(view == switch_score){
            switch_score.setImageResource(R.drawable.course_detail_score_s);
            switch_score_arrow.setVisibility(View.VISIBLE);
            switch_exercise.setImageResource(R.drawable.course_detail_work_n);
            switch_exercise_arrow.setVisibility(View.INVISIBLE);
            // Same null guard as the exercise branch, here checking for score info.
            if(!(courseDetail == null || courseDetail.getScoreInfo()==null)) {
                group_exercise_info.setVisibility(View.GONE);
                group_score_info.setVisibility(View.VISIBLE);
            }else{
                ToastUtil.toast(this, "暂无成绩信息");
                hideGroupInfoView();
            }
        }
    }

    /**
     * Used for messages 0 and 1 and for tab presses when data is missing, so neither group stays
     * on screen.
     */
    protected void hideGroupInfoView(){
        group_exercise_info.setVisibility(View.GONE);
        group_score_info.setVisibility(View.GONE);
    }


    public TitleBar titleBar;
    public TitleBarStyle titleBarStyle;

    protected void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBarStyle = new TitleBarStyle(getTitleName());
        titleBar.updateTitleBar(titleBarStyle);
        // Only the left element has an action, which closes this activity; the other callbacks do
        // nothing.
        titleBar.setElementPressedListener(new TitleBar.ElementPressedListener() {
            @Override
            public void leftPressed() {
                finish();
            }

            @Override
            public void rightPressed() {

            }

            @Override
            public void dropPressed() {

            }

            @Override
            public void editChanged(CharSequence s) {

            }
        });
    }

    /**
     * Protected hook that initTitle reads once; a subclass can return a different title.
     */
    protected String getTitleName() {
        return title;
    }


}
