/*
 * Loads one page of the current course's Q&A list and turns the server reply into a QaModel.
 * getResponseString builds a JSON POST from the user's session key, the current course id, a fixed
 * SemesterId and the PageIndex and PageSize entries passed to addParam with the caller's Bundle.
 * parse then maps the reply's "Data" member with Gson.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.QaModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

/**
 * 问答列表Manager
 */
public class QaListManager extends AbstractManager<QaModel> {
    public QaListManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle params) {
        List<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        param.add(new BasicNameValuePair("CourseId", App.getCurCourseId()));
        // SemesterId is sent as "0" on every request, whatever the Bundle holds.
        param.add(new BasicNameValuePair("SemesterId", "0"));
        addParam(params, param, "PageIndex");
        addParam(params, param, "PageSize");
        String url = UrlAddress.getCourseQAListUrl();
        ResponseInfo resInfo = CSInteraction.getInstance().post(
                url, new ReqParams(UFSParams.ParamType.JSON, param));
        // When the response is not OK, the base class decides the string, so parse may get
        // something other than a server reply.
        return resInfo.isResponseOK() ? resInfo.responseString : super.getResponseString(params);
    }

    @Override
    protected QaModel parse(String jsonString) {
        QaModel result = null;
        try {
            JSONObject obj = new JSONObject(jsonString);
            // A missing "Data" key throws here; the catch below then makes parse return null.
            String model = obj.getString("Data");
            result = new Gson().fromJson(model, QaModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
