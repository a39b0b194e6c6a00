/*
 * Collects or uncollects a discussion thread and reports whether the server accepted the request.
 * getResult posts the session key and thread id to the save URL or the cancel URL, chosen by the
 * Bundle's "isCollected" flag. parse then reads "HR" for the outcome and keeps "Remark" in the
 * public remark field for the caller to show. One shared instance holds that field across calls.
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

public class DiscussSaveCancelManager extends AbstractManager<Boolean> {
    private static DiscussSaveCancelManager instance = null;
    /**
     * Overwritten on each parsed reply; if a reply lacks "Remark", the previous call's text stays
     * here and the result is false.
     */
    public String remark = "";

    private DiscussSaveCancelManager(Context context) {
        super(context);
    }

    public static DiscussSaveCancelManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiscussSaveCancelManager(context);
        }
        return instance;
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("SessionKey", App.user.getUFSSesstionKey()));
        params.add(new BasicNameValuePair("QAId", bundle.getString("QAId")));
        boolean isCollected = bundle.getBoolean("isCollected");
        String URL_POST;
        if (isCollected) {
            URL_POST = UrlHelper.getSaveCollectionUrl();
        } else {
            URL_POST = UrlHelper.getCancelCollectionUrl();
        }
        ResponseInfo responseInfo = CSInteraction.getInstance().post(URL_POST, new UFSParams(UFSParams.ParamType.JSON, params));
        // The body is returned even when isResponseOK is false, and parse then decides the outcome
        // by "HR".
        return responseInfo.responseString;
    }

    @Override
    protected Boolean parse(String responseString) {
        boolean hasCollected = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            remark = jsonObject.getString("Remark");
            // An HR of 0 gives true for either action, so after a cancel, true means the cancel
            // succeeded, not that the thread is still collected.
            hasCollected = jsonObject.getInt("HR") == 0 ? true : false;
        } catch (Exception e) {
            Log.e("DiscussSaveCancelMng", "parse", e);
        }
        return hasCollected;
    }

    public Boolean getResult(Bundle bundle) {
        String responseString = getResponseString(bundle);
        return (responseString == null) ? false : parse(responseString);
    }
}
