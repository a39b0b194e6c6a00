/*
 * Fetches the current course's detail from the server and turns the JSON reply into a
 * CourseDetail. The result holds the course name, study progress, a list of exercises and a score
 * summary. getResult runs two steps in order: getResponseString posts the session key and the
 * course id from the global App state, then parse reads the reply's "Data" object. A failed
 * request yields null before parsing is tried, and any parse error also yields null, so callers
 * get either a fully built CourseDetail or null. One shared instance is kept in a static field.
 */
package elearning.course.coursedetail.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import elearning.base.common.App;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;
import elearning.base.util.parse.ParserJSONUtil;
import elearning.common.http.UrlHelper;
import elearning.course.coursedetail.model.CourseDetail;
import elearning.course.coursedetail.model.ExerciseInfo;
import elearning.course.coursedetail.model.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailManager extends AbstractManager<CourseDetail> {
    /**
     * Created lazily by getInstance and then reused, so only the first call's Context reaches the
     * constructor; Contexts passed on later calls are ignored.
     */
    private static CourseDetailManager instance = null;

    public static CourseDetailManager getInstance(Context context) {
        if (instance == null) {
            instance = new CourseDetailManager(context);
        }
        return instance;
    }

    public CourseDetailManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("SessionKey", App.user.getUFSSesstionKey()));
        params.add(new BasicNameValuePair("CourseId", App.getCurCourseId()));
        // The Bundle is not read; both request values come from App, so the user and current
        // course must be set there before this runs.
        ResponseInfo responseInfo = CSInteraction.getInstance().post(UrlHelper.getCourseDetailUrl(), new UFSParams(UFSParams.ParamType.JSON, params));
        return responseInfo.isResponseOK() ? responseInfo.responseString : null;
    }

    @Override
    protected CourseDetail parse(String responseString) {
        CourseDetail courseDetail = new CourseDetail();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            jsonObject = jsonObject.getJSONObject("Data");
            courseDetail.setCourseName(ParserJSONUtil.getString("CourseName", jsonObject));
            courseDetail.setStudyPercent(ParserJSONUtil.getString("StudyPercent", jsonObject));
            // The has/isNull check makes the exercise list optional: an absent or JSON-null
            // "ExerciseInfo" leaves the list empty instead of failing the parse.
            if (jsonObject.has("ExerciseInfo") && !jsonObject.isNull("ExerciseInfo")) {
                JSONArray jsonArray = jsonObject.getJSONArray("ExerciseInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExerciseInfo exerciseInfo = new ExerciseInfo();
                    // A non-object element makes this cast throw, and the catch below turns that
                    // into a null result.
                    JSONObject jsonOb = (JSONObject) jsonArray.opt(i);
                    exerciseInfo.setId(ParserJSONUtil.getString("Id", jsonOb));
                    exerciseInfo.setName(ParserJSONUtil.getString("Name", jsonOb));
                    exerciseInfo.setScore(ParserJSONUtil.getString("Score", jsonOb));
                    exerciseInfo.setStudentScore(ParserJSONUtil.getString("StudentScore", jsonOb));
                    courseDetail.getExerciseInfos().add(exerciseInfo);
                }
            }
            // Unlike the exercises, "ScoreInfo" is required: getJSONObject throws when it is
            // absent or not an object, so the whole CourseDetail becomes null.
            JSONObject jObject = jsonObject.getJSONObject("ScoreInfo");
            ScoreInfo scoreInfo = new ScoreInfo();
            scoreInfo.setSemester(ParserJSONUtil.getString("Semester", jObject));
            scoreInfo.setStudyScore(ParserJSONUtil.getString("StudyScore", jObject));
            scoreInfo.setExamScore(ParserJSONUtil.getString("ExamScore", jObject));
            scoreInfo.setExamPercent(ParserJSONUtil.getString("ExamPercent", jObject));
            scoreInfo.setOnlineExerciseScore(ParserJSONUtil.getString("OnlineExerciseScore", jObject));
            scoreInfo.setOnlineExercisePercent(ParserJSONUtil.getString("OnlineExercisePercent", jObject));
            scoreInfo.setStudyProgressScore(ParserJSONUtil.getString("StudyProgressScore", jObject));
            scoreInfo.setStudyProgressPercent(ParserJSONUtil.getString("StudyProgressPercent", jObject));
            scoreInfo.setTotalScore(ParserJSONUtil.getString("TotalScore", jObject));
            scoreInfo.setStatus(ParserJSONUtil.getString("Status", jObject));
            courseDetail.setScoreInfo(scoreInfo);
        } catch (Exception e) {
            Log.e("CourseDetailManager", "parse", e);
            // Drops the partly filled object so a caller never receives half-parsed data.
            courseDetail = null;
        }
        return courseDetail;
    }

    public CourseDetail getResult(Bundle bundle) {
        String responseString = getResponseString(bundle);
        // Runs both hooks back to back on the calling thread; a null response short-circuits, so
        // parse is never handed null.
        return (responseString == null) ? null : parse(responseString);
    }
}
