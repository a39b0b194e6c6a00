/*
 * Fetches one exercise by its ExerciseId and builds a QuizDetail from the reply. getResponseString
 * posts the session key, course id and ExerciseId, and keeps the id in a field. parse stores that
 * id and the HR code, then either the Remark or the question list built by TJDXQuestionParser.
 * parse must follow getResponseString on the same instance so that quizId is set.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.QuizDetail;
import elearning.course.quiz.model.Question;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

/**
 * 练习
 */
public class QuizDetailManager extends AbstractManager<QuizDetail> {
    /**
     * Written by getResponseString and read by parse, so it holds the id of the last request made
     * on this instance.
     */
    private String quizId;

    public QuizDetailManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle params) {
        quizId = params.getString("ExerciseId");
        List<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        param.add(new BasicNameValuePair("CourseId", App.getCurCourseId()));
        addParam(params, param, "ExerciseId");
        String url = UrlAddress.getQuizDetailUrl();
        ResponseInfo resInfo = CSInteraction.getInstance().post(url,
                new UFSParams(UFSParams.ParamType.JSON, param));
        // The raw string is returned with no OK check, so parse sees whatever the post produced.
        return resInfo.responseString;
    }

    @Override
    protected QuizDetail parse(String jsonString) {
        QuizDetail result = new QuizDetail();
        try {
            result.setExerciseId(quizId);
            String hr = (new JSONObject(jsonString)).getString("HR");
            result.setHr(hr);
            // Any HR other than "0" keeps only the Remark and leaves the questions unset.
            if (!hr.equals("0")) {
                result.setRemark((new JSONObject(jsonString)).getString("Remark"));
            } else {
                JSONObject outObj = new JSONObject(jsonString).getJSONObject("Data");
                // If QuestionGroups is absent or null, the result holds only the id and HR, with
                // no questions.
                if (outObj.has("QuestionGroups") && !outObj.isNull("QuestionGroups")) {
                    JSONArray groupArr = outObj.getJSONArray("QuestionGroups");
                    // The value is the Sequence of the last group and is also passed to each
                    // question parse.
                    int sequence = new TJDXQuestionParser().parseQuestionGroupsSequence(groupArr);//QuestionGroups下的Sequence
                    result.setSequence(sequence);
                    result.setType("1");
                    List<Question> questionList = new TJDXQuestionParser().parseQuestionGroups(groupArr, quizId, sequence);
                    result.setQuestions(questionList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards the partly filled result, so callers get null rather than a
            // half-built detail.
            result = null;
        }
        return result;
    }
}
