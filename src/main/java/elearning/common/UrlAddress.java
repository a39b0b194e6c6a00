/*
 * Builds the full request URLs for the UFS course, news, study-material and exercise endpoints by
 * appending a fixed path to the host in AppBuildConfig.URL_UFS. The host field is read again on
 * each call, so a new value is used by the next URL requested.
 */
package elearning.common;

import elearning.common.config.environment.AppBuildConfig;

public class UrlAddress {

    /**
     * UFS服务器地址
     *
     * @return String
     */
    private static String getUFSHost() {
        // Every path below begins with "/", so a URL_UFS that ends in "/" would produce a doubled
        // slash.
        return AppBuildConfig.URL_UFS;
    }

    /**
     * 获取个人成绩课程分数
     */
    public static String getCourseScoreDetailUrl() {
        return getUFSHost() + "/Course/GetCourseDetail";
    }


    /**
     * Fetches the course estimate; its partner below commits one.
     */
    public static String getCourseEstimateUrl() {

        return getUFSHost() + "/Course/GetCourseEstimate";
    }

    /**
     * Returns a URL, like the other getters, even though its name lacks the "Url" suffix.
     */
    public static String getCommitCourseEstimate() {

        return getUFSHost() + "/Course/CommitCourseEstimate";
    }

    /**
     * 获取新闻
     */
    public static String getNewsListUrl() {
        return getUFSHost() + "/News/GetList";
    }

    /**
     * 获取新闻详情
     */
    public static String getNewsDetail() {

        return getUFSHost() + "/News/GetDetail";
    }

    /**
     * 获取新闻类型列表
     */
    public static String getNewsTypeUrl() {
        return getUFSHost() + "/News/GetType";
    }

    /**
     * 下载课件对应的配套资料
     *
     * @return string
     */
    public static String getDownloadMaterialsUrl() {
        return getUFSHost() + "/Study/DownloadMaterials";
    }


    /**
     * 课程共同答疑列表
     */
    public static String getCourseQAListUrl() {
        return getUFSHost() + "/Course/CourseQAList";
    }

    /**
     * 课程共同答疑详情列表
     */
    public static String getCourseQADetailUrl() {
        return getUFSHost() + "/Course/CourseQADetail";
    }

    /**
     * 课程保存答疑列表
     */
    public static String getQaCollectedListUrl() {
        return getUFSHost() + "/Course/CourseSaveQAList";
    }

    /**
     * 课程保存答疑
     */
    public static String getSaveQaUrl() {
        return getUFSHost() + "/Course/CourseSaveQA";
    }

    /**
     * 课程取消保存答疑
     */
    public static String getCancelQaUrl() {
        return getUFSHost() + "/Course/CourseCancelQA";
    }

    /**
     * 课程提问
     */
    public static String getAddQuestionUrl() {
        return getUFSHost() + "/Course/CourseAddQuestion";
    }

    /**
     * 测验练习url
     *
     * @return quiz
     */
    public static String getQuizListUrl() {
        // Reads URL_UFS directly instead of calling getUFSHost, which gives the same string
        // because getUFSHost only returns that field.
        return AppBuildConfig.URL_UFS + "/Exercise/GetExerciseList";
    }

    /**
     * 测验练习题详情 当个测验练习url
     *
     * @return quiz detail url
     */
    public static String getQuizDetailUrl() {
        return AppBuildConfig.URL_UFS + "/Exercise/ExerciseDetail";
    }

    /**
     * 保存测验练习答案
     */
    public static String getSaveQuizAnswersUrl() {
        return AppBuildConfig.URL_UFS + "/Exercise/SaveExerciseAnswers";
    }
}
