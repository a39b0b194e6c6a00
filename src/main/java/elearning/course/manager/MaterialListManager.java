/*
 * Fetches the downloadable materials of the current course. getResponseString posts the session
 * key, App's current course id and the bundle's MaterialType. parse turns the reply's Data array
 * into CourseMaterial objects and stamps each with the current course id. The manager name carries
 * saveTag, which keeps lists apart without choosing the course.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.CourseMaterial;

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

public class MaterialListManager extends AbstractManager<List<CourseMaterial>> {
    public MaterialListManager(Context context, String saveTag) {
        super(context, MaterialListManager.class.getSimpleName() + "_" + saveTag);
    }

    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        // The course always comes from App, never from the bundle or saveTag.
        arrayList.add(new BasicNameValuePair("CourseId", App.getCurCourseId()));
        addParam(bundle, arrayList, "MaterialType");
        ResponseInfo post = CSInteraction.getInstance().post(UrlAddress.getDownloadMaterialsUrl(), new ReqParams(UFSParams.ParamType.JSON, arrayList));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * An empty Data array gives an empty list, not null. A missing Data field or bad JSON gives
     * null.
     */
    protected List<CourseMaterial> parse(String str) {
        try {
            JSONArray jsonArray = new JSONObject(str).getJSONArray("Data");
            List<CourseMaterial> arrayList = new ArrayList<>();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is turned back into text and mapped to a CourseMaterial
                    // on its own.
                    String itemJson = jsonArray.getJSONObject(i).toString();
                    Gson gson = new Gson();
                    CourseMaterial courseMaterial = gson.fromJson(itemJson, CourseMaterial.class);
                    // The course id is read again at parse time, so it matches the request only if
                    // the current course has not changed in between.
                    courseMaterial.setCourseId(App.getCurCourseId());
                    arrayList.add(courseMaterial);
                }
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
