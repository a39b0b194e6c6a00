/*
 * Course tile in the course list, built on a recycler item view. It finds its own widgets in that
 * item, passes the title and cover to the base class, and adds a study-status badge. It also shows
 * the credit score and a progress text and bar, all read from one string saved in UserCache.
 * open() makes this course the app's current course and starts CourseModuleActivity. refreshView
 * binds the course and then always refreshes the progress, even when binding is skipped for the
 * same instance.
 */
package elearning.course.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.course.CourseFrag;
import elearning.course.activity.CourseModuleActivity;

import utils.base.util.view.recyclerview.MenuSwipeLayout;
import utils.main.localserver.msf.config.Course;
import utils.main.util.cache.UserCache;

public class CoverCourseView extends AbstractCourseView {

    private ImageView coverIv;//封面
    private TextView titleTv;//课程名
    private TextView studyScoreTv;//学分
    private TextView studyStateTv;//学习状态
    private TextView progressTv;//学习进度
    private ProgressBar progressBar;//进度条
    /**
     * Set as a side effect of getStudyStatus and read right after it in showStudyState, so that
     * call must come first.
     */
    private boolean isPassed = false;//是否已通过考核
    private CourseFrag courseFrag;

    public CoverCourseView(CourseFrag frag, View itemView) {
        super(frag.getActivity());
        this.itemView = itemView;
        courseFrag = frag;
        activity = frag.getActivity();
        initView(itemView);
        // Binding here, in the constructor, satisfies the base class's rule that bindView precedes
        // bindData.
        bindView(titleTv, coverIv);
    }

    private void initView(View view) {
        coverIv = (ImageView) view.findViewById(R.id.cover);
        titleTv = (TextView) view.findViewById(R.id.title);
        studyScoreTv = (TextView) view.findViewById(R.id.study_score);
        studyStateTv = (TextView) view.findViewById(R.id.study_state);
        progressTv = (TextView) view.findViewById(R.id.progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @Override
    public void showData() {
        super.showData();
        showStudyState();
        // Score and progress text dim together with the tile. itemView must be a MenuSwipeLayout,
        // and its swipe menu is enabled only once the course is downloaded.
        studyScoreTv.setAlpha(getCourseViewAlpha());
        progressTv.setAlpha(getCourseViewAlpha());
        ((MenuSwipeLayout) itemView).setMenuValide(isDownloadFinished());
    }

    /**
     * 显示在线课程学习状态
     */
    private void showStudyState() {
        // Computing the text first sets isPassed, which the background and colour below depend on.
        studyStateTv.setText(getStudyStatus(course));
        // Only a passed course gets the blue badge; unknown or failed states get the orange one.
        int id = isPassed ? R.drawable.study_state_blue_bg : R.drawable.study_state_orange_bg;
        studyStateTv.setBackgroundResource(id);
        studyStateTv.setTextColor(isPassed ? getResources().getColor(R.color.study_state_blue) :
                getResources().getColor(R.color.study_state_orange));
        studyStateTv.setAlpha(getCourseViewAlpha());
    }

    @Override
    public void open() {
        // The current analysis is cleared and the course set before the activity starts, so the
        // module screen reads this course.
        App.setCurrentAnalysis(null);
        App.setCurrentCourse(course);

        Intent intent = new Intent(activity, CourseModuleActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 刷新进度和学分
     */
    public void refreshProgress(String saveKey) {
        // The saved string has the form "<percent>_<score>", e.g. "45.6%_2". That gives "学分2", the
        // text "45.6%" and a bar value of 46.
        studyScoreTv.setText(getStudyScore(UserCache.getString(saveKey)));
        progressTv.setText(getStudyPercent(UserCache.getString(saveKey)));
        progressBar.setProgress(getProgressValue(UserCache.getString(saveKey)));
    }

    public void refreshView(Course cacheCourse, String simpleName, String saveKey) {
        // bindData may skip an identical Course instance, but the progress below is refreshed
        // every time.
        bindData(cacheCourse, simpleName);
        refreshProgress(saveKey);
    }

    /**
     * 获取学习状态
     */
    private String getStudyStatus(Course course) {
        // A null course keeps -1 and falls to the blank default case.
        int studyStatus = -1;
        String statusText = "";
        if (course != null) {
            studyStatus = course.studyStatus;
        }
        // Codes map as 0 not examined, 1 passed and 4 failed; any other code shows no text.
        switch (studyStatus) {
            case 0:
                isPassed = false;
                statusText = "未  考";
                break;
            case 1:
                isPassed = true;
                statusText = "通  过";
                break;
            case 4:
                isPassed = false;
                statusText = "未  过";
                break;
            default:
                isPassed = false;
                statusText = "";
                break;
        }
        return statusText;
    }

    private String getStudyPercent(String saveStr) {
        if (!TextUtils.isEmpty(saveStr)) {
            // The percent part is the text before the first "_"; an empty part or the literal
            // "NaN" falls back to "0%".
            String[] parts = saveStr.split("_");
            String numStr = parts[0];
            if (!TextUtils.isEmpty(numStr) && !numStr.equals("NaN")) {
                return numStr;
            }
        }
        return "0%";
    }

    private String getStudyScore(String saveStr) {
        if (!TextUtils.isEmpty(saveStr)) {
            String[] parts = saveStr.split("_");
            // Exactly two parts are required: "45%_2" gives "学分2", while "45%" or "45%_2_x" gives
            // "学分 ".
            if (parts.length == 2) {
                return "学分" + parts[1];
            }
        }
        return "学分 ";
    }

    private int getProgressValue(String percentStr) {
        if (!TextUtils.isEmpty(percentStr)) {
            // Receives the whole saved string, so "45.6%_2" splits on "%" to "45.6".
            String[] parts = percentStr.split("%");
            String numStr = parts[0];
            if (!TextUtils.isEmpty(numStr)) {
                try {
                    // Adding 0.5 before the int cast rounds to the nearest whole number for
                    // non-negative values: 45.6 gives 46. Non-numeric text gives 0.
                    return (int) (Double.parseDouble(numStr) + 0.5);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
