/*
 * Fetches the user's collected Q&A entries with only the session key and maps the whole reply to
 * QaCollected.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.QaCollected;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

public class QaCollectedListManager extends AbstractManager<QaCollected> {
    public QaCollectedListManager(Context context) {
        // Built without a name, unlike the message and material managers.
        super(context);
    }

    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        ResponseInfo post = CSInteraction.getInstance().post(UrlAddress.getQaCollectedListUrl(), new ReqParams(UFSParams.ParamType.JSON, arrayList));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * The whole reply is mapped, as in MessageTypeManager. Text that is not a JSON object, or a
     * Gson failure, gives null without printing.
     */
    protected QaCollected parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).toString(), QaCollected.class);
        } catch (Exception e) {
            return null;
        }
    }
}
