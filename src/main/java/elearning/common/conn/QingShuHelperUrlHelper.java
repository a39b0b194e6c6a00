/*
 * Builds the QingShu helper's request addresses by appending fixed paths to URL_UFS plus
 * "/QingShu".
 */
package elearning.common.conn;

import elearning.common.config.environment.AppBuildConfig;

/**
 * Addresses of the QingShu exam helper on the UFS host (URL_UFS has no trailing "/").
 */
public class QingShuHelperUrlHelper {

    private static String getHost() {
        // URL_UFS is read on each call, so a later change to it shows in every address. For
        // example, getExamListUrl returns URL_UFS + "/QingShu/GetExamList".
        return AppBuildConfig.URL_UFS + "/QingShu";
    }

    /** 青书用户id */
    public static String getQyffIdUrl() {
        return getHost() + "/GetUserId";
    }

    /** 学习资料 */
    public static String getMaterialListUrl() {
        return getHost() + "/GetMaterialList";
    }

    /** 模拟试题列表 */
    public static String getExamListUrl() {
        return getHost() + "/GetExamList";
    }

    /** 模拟试题详情 */
    public static String getExamDetailUrl() {
        return getHost() + "/GetExamDetail";
    }

    /** 模拟试题答案解析 */
    public static String getExamAnswerUrl() {
        return getHost() + "/GetExamAnswer";
    }

    /** 提交模拟试题答案 */
    public static String getUploadExamAnswersUrl() {
        return getHost() + "/UploadExamAnswers";
    }

    /** 错题集列表 */
    public static String getErrorExamListUrl() {
        // The error-set addresses use the server paths GetErrorGroupList and GetErrorGroupDetail,
        // which do not match the method names.
        return getHost() + "/GetErrorGroupList";
    }

    /** 错题集详情 */
    public static String getErrorExamDetailUrl() {
        return getHost() + "/GetErrorGroupDetail";
    }

    /** 提交错题集答案 */
    public static String getUploadErrorExamAnswersUrl() {
        return getHost() + "/UploadErrorGroupAnswers";
    }
}
