/*
 * Builds endpoint addresses for course question collections, question submission, exam plans,
 * course details and notice types. Each method appends a fixed path to the AppBuildConfig.URL_UFS
 * base and returns the result. Every member is static, and the class is abstract, so it cannot be
 * instantiated directly.
 */
package elearning.common.http;

import elearning.common.config.environment.AppBuildConfig;

public abstract class UrlHelper {

    /**
     * 收藏列表网址
     */

    public static String getSaveCollectionListUrl() {
        return AppBuildConfig.URL_UFS + "/Course/CourseSaveQAList";
    }

    /**
     * 收藏问题网址
     */
    public static String getSaveCollectionUrl() {
        return AppBuildConfig.URL_UFS + "/Course/CourseSaveQA";
    }

    /**
     * 取消收藏网址
     */
    public static String getCancelCollectionUrl() {
        return AppBuildConfig.URL_UFS + "/Course/CourseCancelQA";
    }

    /**
     * 提交问题网址
     */
    public static String getAddQuestionUrl() {
        return AppBuildConfig.URL_UFS + "/Course/CourseAddQuestion";
    }

    /**
     * 获取考试安排网址
     */

    public static String getExamPlanUrl() {
        return AppBuildConfig.URL_UFS + "/Study/GetExamPlan";
    }

    /**
     * 课程详情网址
     */
    public static String getCourseDetailUrl() {
        return AppBuildConfig.URL_UFS + "/Course/GetCourseDetail";
    }

    /**
     * 公告类型网址
     */
    public static String getNewsTypeUrl() {
        return AppBuildConfig.URL_UFS + "/News/GetType";
    }
}
