/*
 * Holds integer page identifiers for course question and answer, question collection, exam plan,
 * course detail, notice list and course material pages. They are added to the ids inherited from
 * PageIdBase.CoursePageId, and each value here is distinct.
 */
package elearning.common;

import elearning.base.common.constants.PageIdBase;

public interface PageId {

    interface MyCoursePageId extends PageIdBase.CoursePageId {
        int ANSWER_QUESTION_LIST = 138;
        /**
         * 从题目列表进入答复问题
         */
        int ANSWER_QUESTION_DETAIL_BY_LIST = 139;

        int ANSWER_QUESTION_DETAIL_BY_COLLECTION = 140;

        /**
         * 提问题
         */
        int ADD_QUESTION = 141;

        /**
         * 编辑提问
         */
        int EDIT_QUESTION = 142;

        /**
         * 收藏列表
         */
        int QUESTION_COLLECTION = 146;

        /**
         * 考试安排
         */
        int EXAM_PLAN = 147;

        /**
         * 课程详情
         */
        int COURSE_DETAIL = 148;

        int NOTICE_LIST = 162;
        /**
         * 课程资料
         */
        int COURSE_ACCESSORY = 163;
    }

}
