package elearning.course.logic;

import android.os.Bundle;

import base.common.framwork.logic.ILogic;

/**
 * Course-screen requests. Each returns at once and delivers its result later as a message.
 */
public interface ICourseLogic extends ILogic {
    void cancelQaCollected(Bundle bundle);

    void getCourseList();

    /**
     * progressKey is the login id and course id joined by "_" (CourseUtil.getProgressKey). It
     * names the task and keys the cached progress.
     */
    void getCourseProgress(Bundle bundle, String progressKey);

    void getCourseScore(Bundle bundle, String progressKey);

    void getEBookList();

    /**
     * saveTag separates material lists. It does not choose the course.
     */
    void getMaterialList(Bundle bundle, String saveTag);

    /**
     * messageId is sent to the server as NewsId.
     */
    void getMessageDetail(String messageId);

    void getMessageList(Bundle bundle);

    void getMessageType();

    void getQaCollectedList();

    void getQaDetail(Bundle bundle);

    void getQaList(Bundle bundle);

    void getQuizDetail(Bundle bundle);

    void getQuizList();

    void postQa(Bundle bundle);

    void saveQaCollected(Bundle bundle);

    void uploadImg(Bundle bundle);

    void uploadQuizAnswer(Bundle bundle);
}
