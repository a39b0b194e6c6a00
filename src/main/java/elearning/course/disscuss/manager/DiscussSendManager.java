/*
 * Posts a new question to the add-question URL and reports whether the server accepted it.
 * getResult drives the whole exchange: getResponseString builds the parameters with
 * generateParams, posts them as JSON and returns null for a non-OK response. getResult turns that
 * null into false without parsing; otherwise parse reads the integer "HR" field. One shared
 * instance is created lazily by getInstance.
 */
package elearning.course.disscuss.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import elearning.base.common.App;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;
import elearning.common.http.UrlHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DiscussSendManager extends AbstractManager<Boolean> {

    private static DiscussSendManager instance = null;

    /**
     * Only the first call's context is used; later calls return that same instance whatever
     * context they pass.
     */
    public static DiscussSendManager getInstance(Context context){
        if(instance == null){
            instance = new DiscussSendManager(context);
        }

        return instance;
    }
    private DiscussSendManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle params) {
        List<BasicNameValuePair> paramList = new ArrayList<>();

        generateParams(params, paramList);
        ResponseInfo respInfo = CSInteraction.getInstance().post(UrlHelper.getAddQuestionUrl(), new UFSParams(UFSParams.ParamType.JSON, paramList));
        // A null here is how a failed request reaches getResult, which maps it to false.
        return respInfo.isResponseOK() ? respInfo.responseString : null;
    }

    /**
     * Question id, title, body and attachment come from the bundle under the keys "QAId", "Title",
     * "Body" and "Attachment"; a missing key yields a null value. The session key and course id
     * come from the app, and SemesterId is always "0".
     */
    protected void generateParams(final Bundle params, final List<BasicNameValuePair> result) {
        result.add(new BasicNameValuePair("SessionKey", App.user.getUFSSesstionKey()));
        result.add(new BasicNameValuePair("QAId", params.getString("QAId")));
        result.add(new BasicNameValuePair("CourseId", App.getCurCourseId()));
        result.add(new BasicNameValuePair("Title", params.getString("Title")));
        result.add(new BasicNameValuePair("Body", params.getString("Body")));
        result.add(new BasicNameValuePair("SemesterId", "0"));
        result.add(new BasicNameValuePair("Attachment", params.getString("Attachment")));
    }

    @Override
    protected Boolean parse(String responseString) {
        try{
            JSONObject jsonObject = new JSONObject(responseString);
            // Only HR equal to 0 counts as success; malformed JSON or a missing HR throws, is
            // logged, and falls through to false.
            return  jsonObject.getInt("HR") == 0 ? true : false;
        }catch (Exception e){
            Log.e(DiscussSendManager.class.getSimpleName(), "parse", e);
        }
        return false;
    }


    public Boolean getResult(Bundle params){
        String resp = getResponseString(params);
        return resp== null ? false : parse(resp);
    }

}
