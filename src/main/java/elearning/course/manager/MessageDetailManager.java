/*
 * Fetches one news message. The id given at construction both names the manager and is sent to the
 * news-detail URL as NewsId with the session key. parse maps the reply's Data field to a
 * MessageDetail.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.MessageDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

public class MessageDetailManager extends AbstractManager<MessageDetail> {
    private String messageId;

    /**
     * Each message id gives a distinct manager name, for example id "7" gives
     * "MessageDetailManager_7".
     */
    public MessageDetailManager(Context context, String messageId) {
        super(context, MessageDetailManager.class.getSimpleName() + "_" + messageId);
        this.messageId = messageId;
    }

    /**
     * The bundle plays no part in the request itself; it is only passed on when the reply is not
     * OK.
     */
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        arrayList.add(new BasicNameValuePair("NewsId", this.messageId));
        ResponseInfo post = CSInteraction.getInstance().post(UrlAddress.getNewsDetail(), new ReqParams(UFSParams.ParamType.JSON, arrayList));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * A missing Data field or bad JSON is printed and gives null.
     */
    protected MessageDetail parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("Data"), MessageDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
