/*
 * Static helpers for the course screens. They read the "Semester" resources under the app's
 * e-learning root, build a per-user progress key, format a score with the 分 suffix, and append a
 * cover image tag to rich-text content. The methods share no state and can be called in any order.
 */
package elearning.course.util;

import android.text.TextUtils;

import elearning.common.App;

import java.util.Arrays;
import java.util.List;

import utils.main.localserver.msf.config.Course;
import utils.main.localserver.msf.config.Resource;

public class CourseUtil {

    /**
     * Inline HTML style block: 14px text, grey paragraphs, and images capped at 200px wide with
     * their aspect ratio kept.
     */
    public static final String CSS_STYLE = "<style>* {font-size:14px;}p {color:#666666;} img{max-width:200px;height:auto}</style>";

    /**
     * 获取学期资源list
     */
    public static List<Resource> getSemesterResource() {
        Resource resource = App.getELearning();
        if (resource != null) {
            Resource[] semesters = resource.GetResourcesByType("Semester");
            if (semesters != null) {
                return Arrays.asList(semesters);
            }
        }
        // Returns null rather than an empty list when there is no root resource or no semesters,
        // so callers must null-check.
        return null;
    }

    public static String getProgressKey(Course course) {
        // Key is loginId + "_" + course id, e.g. "u1_42"; a null course gives "u1_null".
        // App.getUser() must be non-null here.
        return course != null ? (App.getUser().getLoginId() + "_" + course.id) :
                (App.getUser().getLoginId() + "_null");
    }

    public static String showScoreWithDecimal(double courseScore) {
        String score = null;
        int intScore = (int) courseScore;
        // The int cast truncates, so equality holds only for whole values: 85.0 shows "85分", while
        // 85.5 goes to String.format and shows "85.5分".
        if (courseScore == intScore) {//没有小数位，显示整数
            score = intScore + "分";
        } else {//显示一位小数
            score = String.format("%.1f", courseScore) + "分";
        }
        return score;
    }

    /**
     * 获取富文本内容，对msf网络图片进行加载处理
     */
    public static String getDetailContent(String content, String pngUrl) {
        // Null or empty content becomes "", so the append below works and the result is never
        // null.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        if (!TextUtils.isEmpty(pngUrl)) {
            content += "<img src=\"" + pngUrl + "\"/>";//将图片追加到内容末尾
        }
        return content;
    }
}
