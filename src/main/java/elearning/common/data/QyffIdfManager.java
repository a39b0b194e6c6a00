/*
 * Gets the user's QingShu helper id by posting the session key as JSON to the helper's id URL, and
 * hands a failed reply to the superclass's getResponseString. A successful reply is cached under
 * CACHE_KEY before it is returned, so parsing the cached text later gives the same id. parse reads
 * the integer Data, and isAvailable separates usable ids from the 0 that any failure produces.
 */
package elearning.common.data;

import android.content.Context;
import android.os.Bundle;

import elearning.common.App;
import elearning.common.conn.QingShuHelperUrlHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.util.cache.UserCache;

/**
 * The user's id on the QingShu helper (qyffId). A good reply is kept for the user.
 */
public class QyffIdfManager extends AbstractManager<Integer> {
    static final String CACHE_KEY = "qyffId";

    public QyffIdfManager(Context context) {
        super(context);
    }

    /**
     * Only positive ids count, so both the 0 from a failed parse and any negative value are
     * rejected.
     */
    public static boolean isAvailable(int qyffId) {
        return qyffId > 0;
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        ResponseInfo info = CSInteraction.getInstance().post(QingShuHelperUrlHelper.getQyffIdUrl(),
                new ReqParams(UFSParams.ParamType.JSON, pairs));
        if (info.isResponseOK()) {
            // The raw reply text is cached, not the parsed id, so the cache can hold a reply whose
            // Data later parses to 0.
            UserCache.cacheString(CACHE_KEY, info.responseString);
            return info.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * The id in Data; 0 (not available) when there is none.
     */
    @Override
    protected Integer parse(String str) {
        try {
            return new JSONObject(str).getInt("Data");
        } catch (Exception e) {
            return 0;
        }
    }
}
