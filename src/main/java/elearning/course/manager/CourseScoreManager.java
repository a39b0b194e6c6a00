/*
 * Fetches the study score for one course. getResponseString posts the session key and the bundle's
 * CourseId to the score-detail URL, and parse maps the reply's Data field to a CourseScore tagged
 * with that course id. The manager is named per progress key, so scores for different courses stay
 * apart.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.CourseScore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

public class CourseScoreManager extends AbstractManager<CourseScore> {
    /**
     * getResponseString sets this and parse reads it, so parse stamps the right course only after
     * a request has run on the same instance.
     */
    private String courseId;

    public CourseScoreManager(Context context, String progressKey) {
        // The name is built per course: progress key "u1_42" gives "CourseScoreManager_u1_42".
        super(context, CourseScoreManager.class.getSimpleName() + "_" + progressKey);
    }

    protected String getResponseString(Bundle bundle) {
        this.courseId = bundle.getString("CourseId");
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        arrayList.add(new BasicNameValuePair("CourseId", this.courseId));
        ResponseInfo post = CSInteraction.getInstance().post(UrlAddress.getCourseScoreDetailUrl(), new UFSParams(UFSParams.ParamType.JSON, arrayList));
        // Unlike the other managers here, a reply that is not OK gives null, not the base class's
        // response.
        return post.isResponseOK() ? post.responseString : null;
    }

    /**
     * Any failure, including a missing Data field or unparsable text, gives null.
     */
    protected CourseScore parse(String str) {
        try {
            CourseScore courseScore = new Gson().fromJson(new JSONObject(str).getString("Data"), CourseScore.class);
            courseScore.setCourseId(this.courseId);
            return courseScore;
        } catch (Exception e) {
            return null;
        }
    }
}
