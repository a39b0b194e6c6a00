/*
 * Groups the JSON key names for the discussion collect/cancel and send requests, plus the two
 * detail-page types, as constants in nested interfaces.
 */
package elearning.course.disscuss.constant;

public interface DiscussConstant {

    interface BaseReqParam {
        String SESSION_KEY = "SessionKey";
    }

    interface BaseRespParam {
        String HR = "HR";
        String ERROR_MESSAGE = "ErrorMessage";
    }

    interface GetDiscussSaveCancelConstant {

        /**
         * Extending BaseReqParam makes SESSION_KEY reachable here too; QA_ID here and QAID in the
         * send request both hold "QAId".
         */
        interface RequestParam extends BaseReqParam {
            String QA_ID = "QAId";
        }

        interface RespParam extends BaseRespParam {
            String REMARK = "Remark";
        }
    }

    interface GetDiscussSendConstant {

        interface RequestParam extends BaseReqParam {
            String QAID = "QAId";
            String COURSE_ID = "CourseId";
            String SEMESTER_ID = "SemesterId";
            String TITLE = "Title";
            String BODY = "Body";
            String ATTACHMENT = "Attachment";
        }

        interface RespParam extends BaseRespParam {
        }


    }

    /**
     * 讨论详情类型
     */
    interface DiscussDetailTypeConstant {
        /**
         * 详情页类型：从讨论列表进入的详情页
         */
        int LIST_DETAILPAGE = 0;

        /**
         * 详情页类型：从收藏列表进入的详情页
         */
        int COLLECTION_DETAILPAGE = 1;
    }
}
