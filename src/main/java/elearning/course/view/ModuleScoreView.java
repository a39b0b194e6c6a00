/*
 * Inflates module_score_view into this LinearLayout and fills four score labels and their matching
 * arc bars (exam, homework, study, total) from a CourseScore's score info. The score container is
 * made visible only when refreshData gets data; null input leaves every view as it was.
 */
package elearning.course.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.course.activity.CourseModuleActivity;
import elearning.course.model.CourseScore;
import elearning.course.util.CourseUtil;

import utils.base.util.view.ProgressBar.ColorArcProgressBar;

/**
 * Description:课程单元成绩视图
 *
 */
public class ModuleScoreView  extends LinearLayout {
    /**
     * 上下文
     */
    private CourseModuleActivity activity;
    /**
     *成绩容器
     */
    private RelativeLayout moduleScoreContainer;
    /**
     *考试成绩的弧形进度条
     */
    private ColorArcProgressBar examScoreBar;
    /**
     *作业成绩的弧形进度条
     */
    private ColorArcProgressBar homeworkScoreBar;
    /**
     *学习成绩的弧形进度条
     */
    private ColorArcProgressBar learningScoreBar;
    /**
     *总成绩的弧形进度条
     */
    private ColorArcProgressBar totalScoreBar;
    /**
     *考试成绩
     */
    private TextView examScoreTv;
    /**
     *作业成绩
     */
    private TextView homeworkScoreTv;
    /**
     *学习成绩
     */
    private TextView learningScoreTv;
    /**
     *总成绩
     */
    private TextView totalScoreTv;

    /**
     * The views are looked up right after construction, so refreshData can be called as soon as
     * the view exists.
     */
    public ModuleScoreView(CourseModuleActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the children here, which is why findViewById on
        // this view finds them.
        LayoutInflater.from(activity).inflate(R.layout.module_score_view, this);
        moduleScoreContainer = (RelativeLayout) findViewById(R.id.module_score_container);
        examScoreBar = (ColorArcProgressBar) findViewById(R.id.exam_bar);
        homeworkScoreBar = (ColorArcProgressBar) findViewById(R.id.homework_bar);
        learningScoreBar = (ColorArcProgressBar) findViewById(R.id.learning_bar);
        totalScoreBar = (ColorArcProgressBar) findViewById(R.id.total_bar);
        examScoreTv = (TextView) findViewById(R.id.exam_score);
        homeworkScoreTv = (TextView) findViewById(R.id.homework_score);
        learningScoreTv = (TextView) findViewById(R.id.learning_score);
        totalScoreTv = (TextView) findViewById(R.id.total_score);
    }

    /**
     * Does nothing when the score or its score info is null. Labels use
     * CourseUtil.showScoreWithDecimal, while the bars take the raw values cast to float; it can be
     * called again to update.
     */
    public void refreshData(CourseScore courseScore) {
        if(courseScore != null && courseScore.getScoreInfo() != null){
            //考试成绩
            examScoreTv.setText(CourseUtil.showScoreWithDecimal(courseScore.getScoreInfo().getExamScore()));
            //作业成绩
            homeworkScoreTv.setText(CourseUtil.showScoreWithDecimal(courseScore.getScoreInfo().getOnlineExerciseScore()));
            //学习成绩
            learningScoreTv.setText(CourseUtil.showScoreWithDecimal(courseScore.getScoreInfo().getStudyProgressScore()));
            //总成绩
            totalScoreTv.setText(CourseUtil.showScoreWithDecimal(courseScore.getScoreInfo().getTotalScore()));
            //考试
            examScoreBar.setCurrentValue((float)courseScore.getScoreInfo().getExamScore());
            //作业
            homeworkScoreBar.setCurrentValue((float)courseScore.getScoreInfo().getOnlineExerciseScore());
            //学习
            learningScoreBar.setCurrentValue((float)courseScore.getScoreInfo().getStudyProgressScore());
            //总成绩
            totalScoreBar.setCurrentValue((float)(courseScore.getScoreInfo().getTotalScore()));
            // The container is shown only once scores have been applied.
            moduleScoreContainer.setVisibility(VISIBLE);
        }
    }
}
