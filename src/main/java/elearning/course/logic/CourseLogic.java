/*
 * Gives the course screens one method per server request. Each public method wraps its work in a
 * WorkerTask and hands it to asynReq under a task name. Inside run, the task builds a new manager
 * from the shared Context, takes its result and reports it through sendMessage with a CoursesMsg
 * code. Some methods call getDataServerPriority and others getDataFromServer. The two score
 * methods also write the score text into UserCache under the progress key.
 */
package elearning.course.logic;

import android.content.Context;
import android.os.Bundle;

import base.common.framwork.logic.BaseLogic;

import elearning.base.course.bookshelf.ELearningManager;
import elearning.base.ebook.entity.EBookManager;
import elearning.common.App;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.manager.BooleanManager;
import elearning.course.manager.CourseScoreManager;
import elearning.course.manager.MaterialListManager;
import elearning.course.manager.MessageDetailManager;
import elearning.course.manager.MessageListManager;
import elearning.course.manager.MessageTypeManager;
import elearning.course.manager.QaCollectedListManager;
import elearning.course.manager.QaDetailManager;
import elearning.course.manager.QaListManager;
import elearning.course.manager.QuizDetailManager;
import elearning.course.manager.QuizListManager;
import elearning.course.model.CourseScore;
import elearning.course.model.MessageModel;
import elearning.course.model.QaModel;

import utils.main.image.UploadImageManager;
import utils.main.localserver.msf.config.Resource;
import utils.main.util.cache.UserCache;
import utils.main.util.thread.WorkerTask;

/**
 * Holds only the Context given at construction. Each task reads it through CourseLogic.this when
 * it runs, so every manager it creates gets this same Context.
 */
public class CourseLogic extends BaseLogic implements ICourseLogic {
    private Context mContext;

    public CourseLogic(Context context) {
        this.mContext = context;
    }

    public void getCourseList() {
        asynReq("getCourseList", new WorkerTask() {
            @Override
            public void run() {
                // The Resource goes to listeners exactly as the manager returns it, with no null
                // check and no bundle.
                Resource eLearning = new ELearningManager(CourseLogic.this.mContext).getDataServerPriority(null);
                CourseLogic.this.sendMessage(CoursesMsg.GET_COURSE_LIST, eLearning);
            }
        });
    }

    /**
     * Listeners get only the progress key, never the score, so the progress text has to be looked
     * up under that key.
     */
    public void getCourseProgress(final Bundle bundle, final String progressKey) {
        // The task name carries the progress key, so requests for different courses get distinct
        // names.
        asynReq("getCourseProgress_" + progressKey, new WorkerTask() {
            @Override
            public void run() {
                CourseScore data = new CourseScoreManager(CourseLogic.this.mContext, progressKey).getDataServerPriority(bundle);
                // Only a non-null score is cached, under the progress key. The
                // REFRESH_COURSE_STUDY_PROGRESS message goes out even when the fetch yields null.
                if (data != null) {
                    UserCache.cacheString(progressKey, data.getStudyPercentAndStudyScore());
                }
                CourseLogic.this.sendMessage(CoursesMsg.REFRESH_COURSE_STUDY_PROGRESS, progressKey);
            }
        });
    }

    /**
     * The task name is fixed here, unlike getCourseProgress. The manager is still named per
     * progress key, so both methods build a CourseScoreManager with the same name for a given key.
     */
    public void getCourseScore(final Bundle bundle, final String progressKey) {
        asynReq("getCourseScore", new WorkerTask() {
            @Override
            public void run() {
                CourseScore courseScore = new CourseScoreManager(CourseLogic.this.mContext, progressKey).getDataServerPriority(bundle);
                // The score is sent first, possibly null. The cache update and the
                // REFRESH_COURSE_STUDY_PROGRESS message follow only when it is non-null.
                CourseLogic.this.sendMessage(CoursesMsg.GET_COURSE_STUDY_PROGRESS, courseScore);
                if (courseScore != null) {
                    UserCache.cacheString(progressKey, courseScore.getStudyPercentAndStudyScore());
                    CourseLogic.this.sendMessage(CoursesMsg.REFRESH_COURSE_STUDY_PROGRESS, progressKey);
                }
            }
        });
    }

    public void getMessageType() {
        asynReq("getMessageType", new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.GET_MESSAGE_TYPE, new MessageTypeManager(CourseLogic.this.mContext).getDataServerPriority(null));
            }
        });
    }

    /**
     * Message pages count from "0". A PageIndex of "0" picks GET_MESSAGE_LIST, while "3", or a
     * missing key (for which getString gives null), picks GET_MESSAGE_MORE. The bundle must not be
     * null.
     */
    private boolean isUpdateLast(Bundle bundle) {
        return "0".equals(bundle.getString("PageIndex"));
    }

    /**
     * Q&A pages count from "1". A PageIndex of "1" picks GET_COURSE_QA_LIST, while "0", "2" or a
     * missing key picks GET_COURSE_QA_MORE.
     */
    private boolean isUpdateLastFrom1(Bundle bundle) {
        return "1".equals(bundle.getString("PageIndex"));
    }

    public void getMessageList(final Bundle bundle) {
        asynReq("getMessageList", new WorkerTask() {
            @Override
            public void run() {
                // TypeId names the manager, so each message type gets its own manager name. The
                // same bundle also supplies TypeId, PageIndex and PageSize for the request.
                MessageListManager dataAccessObject = new MessageListManager(CourseLogic.this.mContext, bundle.getString("TypeId"));
                MessageModel messageList = dataAccessObject.getDataServerPriority(bundle);
                CourseLogic.this.sendMessage(CourseLogic.this.isUpdateLast(bundle) ? CoursesMsg.GET_MESSAGE_LIST : CoursesMsg.GET_MESSAGE_MORE, messageList);
            }
        });
    }

    public void getMessageDetail(final String messageId) {
        asynReq("getMessageDetail_" + messageId, new WorkerTask() {
            @Override
            public void run() {
                // The id is passed through the constructor, so the fetch needs no bundle and the
                // task name is per message.
                CourseLogic.this.sendMessage(CoursesMsg.GET_MESSAGE_DETAIL, new MessageDetailManager(CourseLogic.this.mContext, messageId).getDataServerPriority(null));
            }
        });
    }

    public void getQaList(final Bundle bundle) {
        asynReq("getQaList", new WorkerTask() {
            @Override
            public void run() {
                // The list uses getDataFromServer, while message lists use getDataServerPriority.
                // The page check reads the same bundle after the fetch.
                QaModel qaModel = new QaListManager(CourseLogic.this.mContext).getDataFromServer(bundle);
                CourseLogic.this.sendMessage(CourseLogic.this.isUpdateLastFrom1(bundle) ? CoursesMsg.GET_COURSE_QA_LIST : CoursesMsg.GET_COURSE_QA_MORE, qaModel);
            }
        });
    }

    public void getQaCollectedList() {
        asynReq("getQaCollectedList", new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.GET_COURSE_QA_COLLECTED_LIST, new QaCollectedListManager(CourseLogic.this.mContext).getDataFromServer(null));
            }
        });
    }

    public void saveQaCollected(final Bundle bundle) {
        asynReq("saveQaCollected", new WorkerTask() {
            @Override
            public void run() {
                // Saving and cancelling build the same BooleanManager. Only the bundle's HttpUrl
                // and JsonContent, and the message code, tell the two apart. The Boolean is
                // unboxed before it is sent.
                CourseLogic.this.sendMessage(CoursesMsg.SET_COURSE_QA_COLLECTED, new BooleanManager(CourseLogic.this.mContext).getDataFromServer(bundle).booleanValue());
            }
        });
    }

    public void cancelQaCollected(final Bundle bundle) {
        asynReq("cancelQaCollected", new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.SET_COURSE_QA_UNCOLLECTED, new BooleanManager(CourseLogic.this.mContext).getDataFromServer(bundle).booleanValue());
            }
        });
    }

    public void getQaDetail(final Bundle bundle) {
        asynReq("getQaDetail", new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.GET_COURSE_QA_DETAIL, new QaDetailManager(CourseLogic.this.mContext).getDataFromServer(bundle));
            }
        });
    }

    public void postQa(final Bundle bundle) {
        // Appending the current time in milliseconds gives posts made in different milliseconds
        // different task names.
        asynReq("postQa" + System.currentTimeMillis(), new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.POST_COURSE_QA, new BooleanManager(CourseLogic.this.mContext).getDataFromServer(bundle).booleanValue());
            }
        });
    }

    public void getMaterialList(final Bundle bundle, final String saveTag) {
        asynReq("getMaterialList_" + saveTag, new WorkerTask() {
            @Override
            public void run() {
                // saveTag names both the task and the manager, so material lists with different
                // tags stay apart.
                CourseLogic.this.sendMessage(CoursesMsg.GET_MATERIAL_LIST, new MaterialListManager(CourseLogic.this.mContext, saveTag).getDataServerPriority(bundle));
            }
        });
    }

    public void getQuizList() {
        asynReq("getQuizList", new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.GET_QUIZ_LIST, new QuizListManager(CourseLogic.this.mContext).getDataServerPriority(null));
            }
        });
    }

    public void getQuizDetail(final Bundle bundle) {
        // ExerciseId is read when the method is called, to build the name, not when the task runs.
        asynReq("getQuizDetail_" + bundle.getString("ExerciseId"), new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.GET_QUIZ_DETAIL, new QuizDetailManager(CourseLogic.this.mContext).getDataFromServer(bundle));
            }
        });
    }

    public void uploadQuizAnswer(final Bundle bundle) {
        asynReq("uploadQuizAnswer", new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.UPLOAD_QUIZ_ANSWER, new BooleanManager(CourseLogic.this.mContext).getDataFromServer(bundle).booleanValue());
            }
        });
    }

    public void uploadImg(final Bundle bundle) {
        asynReq("uploadImg", new WorkerTask() {
            @Override
            public void run() {
                // The upload result is sent as the manager returns it.
                CourseLogic.this.sendMessage(CoursesMsg.GET_UPLOAD_IMG_RESULT, new UploadImageManager(CourseLogic.this.mContext).getDataFromServer(bundle));
            }
        });
    }

    public void getEBookList() {
        // The current course id is read once for the task name at call time and again inside run
        // for the manager.
        asynReq("getEBookList_" + App.getCurCourseId(), new WorkerTask() {
            @Override
            public void run() {
                CourseLogic.this.sendMessage(CoursesMsg.GET_EBOOK_LIST, new EBookManager(CourseLogic.this.mContext, App.getCurCourseId()).getDataServerPriority(null));
            }
        });
    }
}
