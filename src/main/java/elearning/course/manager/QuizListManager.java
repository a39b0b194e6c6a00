/*
 * Fetches the current course's exercise list and maps it to QuizModel objects. getResponseString
 * posts the session key and course id and falls back to the base class result when the response is
 * not OK. parse reads the "Data" array and converts each element with Gson.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.QuizModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

/**
 * 练习列表Manager
 */
public class QuizListManager extends AbstractManager<List<QuizModel>> {
    public QuizListManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle params) {
        List<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        param.add(new BasicNameValuePair("CourseId", App.getCurCourseId()));
        String url = UrlAddress.getQuizListUrl();
        ResponseInfo resInfo = CSInteraction.getInstance().post(
                url, new ReqParams(UFSParams.ParamType.JSON, param));
        // On a failed response the base class string is handed to parse instead of the server
        // reply.
        return resInfo.isResponseOK() ? resInfo.responseString : super.getResponseString(params);
    }

    @Override
    protected List<QuizModel> parse(String jsonString) {
        List<QuizModel> result = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONArray array = obj.getJSONArray("Data");
            // An empty "Data" array gives an empty list, not null, so callers can tell "no
            // exercises" apart from a failure.
            if (array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    String model = array.getJSONObject(i).toString();
                    // Each element is turned back into text and mapped on its own, so one
                    // QuizModel is added per array entry, in array order.
                    QuizModel quiz = new Gson().fromJson(model, QuizModel.class);
                    result.add(quiz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null marks a parse failure, such as a missing "Data" array or an element that is not
            // an object.
            result = null;
        }
        return result;
    }
}
