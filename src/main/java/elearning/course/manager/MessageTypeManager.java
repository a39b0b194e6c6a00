/*
 * Fetches the list of news types with only the session key and maps the whole reply to
 * MessageModelType. The name is fixed, so every caller shares one manager name.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.MessageModelType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

public class MessageTypeManager extends AbstractManager<MessageModelType> {
    public MessageTypeManager(Context context) {
        // No id or tag is added, unlike the per-item managers.
        super(context, MessageTypeManager.class.getSimpleName());
    }

    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        ResponseInfo post = CSInteraction.getInstance().post(UrlAddress.getNewsTypeUrl(), new ReqParams(UFSParams.ParamType.JSON, arrayList));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * The whole reply is mapped, not a Data field. Parsing it into a JSONObject first means text
     * that is not a JSON object gives null.
     */
    protected MessageModelType parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).toString(), MessageModelType.class);
        } catch (Exception e) {
            return null;
        }
    }
}
