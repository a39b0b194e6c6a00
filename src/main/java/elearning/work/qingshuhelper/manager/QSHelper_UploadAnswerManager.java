/*
 * Sends a student's answers for a simulation exam or an error group and keeps the server's
 * feedback. upload builds the JSON body through initUploadJsonObject, which flattens comprehension
 * groups and keeps only answered single-choice questions, with each answer label swapped for its
 * option id. It then posts the body and reads Comment and RightAnswerNum into static fields that
 * the static getters return. These fields are shared by every instance, so they always hold the
 * result of the last upload that reached the server.
 */
package elearning.work.qingshuhelper.manager;

import android.content.Context;
import android.text.TextUtils;

import elearning.common.App;
import elearning.common.conn.QingShuHelperUrlHelper;
import elearning.course.quiz.model.Option;
import elearning.course.quiz.model.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.util.ListUtil;
import utils.main.util.parse.ParserJSONUtil;

public class QSHelper_UploadAnswerManager {

    public static int TYPE_SIMULATION = 0;
    public static int TYPE_ERROR      = 1;

    private int type;
    private String homeworkId;

    /**
     * Static, so any upload overwrites these for all readers; comment is null until the first
     * reply is read.
     */
    private static String comment;
    private static boolean isHasRightAnswer = false;

    public QSHelper_UploadAnswerManager(Context context, int type, String homeworkId){
        this.type = type;
        this.homeworkId  = homeworkId;
    }

    public boolean upload(List<Question> questions) {
        ResponseInfo info;
        boolean isOk   = false;
        JSONObject obj = initUploadJsonObject(questions);

        if (obj == null) {
            // No request is sent, and comment and isHasRightAnswer keep their values from any
            // earlier upload.
            return isOk;
        }

        info = CSInteraction.getInstance().post(getHttpUrl(),
                new ReqParams(UFSParams.ParamType.JSON, obj.toString()));

        //解析评语
        try {
            // The reply is read before its status is checked, so a reply that is not OK but
            // readable still sets comment and the flag.
            JSONObject root = new JSONObject(info.responseString);
            JSONObject objData = root.getJSONObject("Data");
            comment = ParserJSONUtil.getString("Comment", objData);
            int rightAnswerNum = ParserJSONUtil.getInt("RightAnswerNum", objData);
            // For example, RightAnswerNum 0 gives false and 3 gives true.
            isHasRightAnswer = rightAnswerNum > 0;
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable reply has no comment and no right answer.
            comment = null;
            isHasRightAnswer = false;
        }

        // The return value depends only on the status, not on whether the reply could be parsed.
        if (info.isResponseOK()) {
            isOk = true;
        }

        return isOk;
    }

    private JSONObject initUploadJsonObject(List<Question> questions) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", App.qyffId);
            // A simulation upload keys the id as ExamId, and an error upload keys it as
            // QuestionGroupId.
            obj.put(isSimulation() ? "ExamId" : "QuestionGroupId", homeworkId);

            JSONArray array = new JSONArray();
            List<JSONObject> objs = initQuestionJsonArray(questions);
            for (JSONObject json : objs) {
                array.put(json);
            }
            obj.put("Questions", array);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    private List<JSONObject> initQuestionJsonArray(List<Question> questions) throws Exception {
        List<JSONObject> objs = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            // type 4: a question group, flatten its sub questions
            if (question.getType() == Question.TYPE_COMPREHEND) {
                // Recursion flattens sub questions at any depth into the same flat list.
                objs.addAll(initQuestionJsonArray(question.getSubQuestions()));
            } else {
                JSONObject obj = initStudentAnswerJsonObject(question);
                if (obj != null && !objs.contains(obj)) {
                    objs.add(obj);
                }
            }
        }

        return objs;
    }

    private JSONObject initStudentAnswerJsonObject(Question question) throws Exception {
        JSONObject obj = null;
        // Only TYPE_SINGLE gives an object; every other type returns null and is left out of the
        // upload.
        switch (question.getType()) {
            case Question.TYPE_SINGLE:
                // Single questions with an empty or null answer are skipped.
                if (!TextUtils.isEmpty(question.getStudentAnswer())) {
                    // The same question instance comes back with its answer replaced in place.
                    Question singleQuestion = initStudentAnswerSingleQuestion(question);
                    obj = new JSONObject();
                    obj.put("Id", singleQuestion.getQuestionId());
                    obj.put("StudentAnswer", singleQuestion.getStudentAnswer());
                }
                break;
            default:
                break;
        }

        return obj;
    }

    private Question initStudentAnswerSingleQuestion(Question question) {
        if (question == null || ListUtil.isEmpty(question.getOptions())) {
            return question;
        }

        for (Option option : question.getOptions()) {
            // The first option whose label equals or contains the answer wins; for the answer "A"
            // and the labels "A", "B", the answer becomes the id of option "A". If no option
            // matches, the answer stays as it was.
            if (option.getLabel().equals(question.getStudentAnswer()) || option.getLabel().contains(question.getStudentAnswer())) {
                question.setStudentAnswer(option.getOptionId());
                break;
            }
        }

        return question;
    }

    private boolean isSimulation() {
        return type == TYPE_SIMULATION;
    }

    private String getHttpUrl() {
        return isSimulation() ? QingShuHelperUrlHelper.getUploadExamAnswersUrl() : QingShuHelperUrlHelper.getUploadErrorExamAnswersUrl();
    }

    public static String getComment() {
        return comment;
    }

    public static boolean isHasRightAnswer(){
        return  isHasRightAnswer;
    }

}
