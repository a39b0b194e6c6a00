/*
 * Fetches one Q&A entry. getResponseString posts the session key, a fixed OpenCourseId and the
 * bundle's QAId to the Q&A detail URL, and parse maps the reply's Data field to a QaDetail.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.QaDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

public class QaDetailManager extends AbstractManager<QaDetail> {
    public QaDetailManager(Context context) {
        super(context);
    }

    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        // OpenCourseId is always sent as the literal "0", whatever the bundle holds.
        arrayList.add(new BasicNameValuePair("OpenCourseId", "0"));
        addParam(bundle, arrayList, "QAId");
        ResponseInfo post = CSInteraction.getInstance().post(UrlAddress.getCourseQADetailUrl(), new ReqParams(UFSParams.ParamType.JSON, arrayList));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * A missing Data field or bad JSON is printed and gives null.
     */
    protected QaDetail parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("Data"), QaDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
