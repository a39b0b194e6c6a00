/*
 * Fetches the user's collected discussions and maps each entry of the reply's "Data" array to a
 * DiscussInfo marked as collected. getResponseString posts only the session key. parse rejects an
 * empty reply and hands the text to parseData, which pairs JsonArrayParser with a per-object
 * mapping. A missing key or malformed JSON turns the whole result into null rather than a partial
 * list.
 */
package elearning.course.disscuss.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import elearning.base.common.App;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;
import elearning.common.http.UrlHelper;
import elearning.course.disscuss.model.DiscussInfo;
import elearning.qsxt.train.ui.common.parser.JsonArrayParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussCollectionListManager extends AbstractManager<List<DiscussInfo>> {

    public DiscussCollectionListManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("SessionKey", App.user.getUFSSesstionKey()));
        ResponseInfo responseInfo = CSInteraction.getInstance().post(UrlHelper.getSaveCollectionListUrl(), new UFSParams(UFSParams.ParamType.JSON, params));
        return responseInfo.isResponseOK() ? responseInfo.responseString : null;
    }

    @Override
    protected List<DiscussInfo> parse(String responseString) {
        List<DiscussInfo> dcInfos = null;

        // Null or an empty string skips parsing entirely and returns null.
        if (!TextUtils.isEmpty(responseString)) {
            try {
                dcInfos = parseData(responseString);
            } catch (JSONException e) {
                Log.e("DiscussCollectionMng", "parse", e);
            }
        }

        return dcInfos;
    }

    private List<DiscussInfo> parseData(String responseStr) throws JSONException {
        JsonArrayParser<DiscussInfo> parser = new JsonArrayParser<DiscussInfo>() {
            @Override
            protected DiscussInfo parseItem(JSONObject object) throws JSONException {
                DiscussInfo dc = new DiscussInfo();
                dc.setId(object.getString("QAId"));
                dc.setTitle(object.getString("Title"));
                dc.setAuthor(object.getString("Author"));
                dc.setPublishTime(object.getString("PublishTime"));
                // Here "ReplyTime" and "Replyer" fill the last-reply fields, which
                // DiscussListManager fills from "LastReplyTime" and "LastReplyer" instead.
                dc.setLastReplyTime(object.getString("ReplyTime"));
                dc.setLastReplyName(object.getString("Replyer"));
                dc.setQaStatusId(object.getString("QAStatusId"));
                dc.setQaStatusName(object.getString("QAStatusName"));
                dc.setQaLevelId(object.getString("QALevelId"));
                dc.setQaLevelName(object.getString("QALevelName"));
                // Set to true without reading the reply, since each entry comes from the
                // collection list.
                dc.setCollected(true);
                return dc;
            }
        };

        JSONObject object = new JSONObject(responseStr);
        // The reply root must hold "Data" as an array; otherwise getJSONArray throws and the
        // result is null.
        JSONArray array = object.getJSONArray("Data");
        return parser.parse(array);
    }
}
