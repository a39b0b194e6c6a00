/*
 * Fetches one page of news for a type. getResponseString posts the session key with TypeId,
 * PageIndex and PageSize from the bundle, and parse maps the reply's Data field to a MessageModel.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

public class MessageListManager extends AbstractManager<MessageModel> {
    /**
     * The name carries only the type id, so every page of one type shares a manager name, for
     * example "MessageListManager_3".
     */
    public MessageListManager(Context context, String typeId) {
        super(context, MessageListManager.class.getSimpleName() + "_" + typeId);
    }

    /**
     * The paging fields are copied from the bundle as they are; this class does not check them.
     */
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        addParam(bundle, arrayList, "TypeId");
        addParam(bundle, arrayList, "PageIndex");
        addParam(bundle, arrayList, "PageSize");
        ResponseInfo post = CSInteraction.getInstance().post(UrlAddress.getNewsListUrl(), new ReqParams(UFSParams.ParamType.JSON, arrayList));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * A missing Data field or bad JSON is printed and gives null.
     */
    protected MessageModel parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("Data"), MessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
