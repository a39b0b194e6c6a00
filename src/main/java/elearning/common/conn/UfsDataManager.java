/*
 * Fetches one reply from a UFS endpoint, with the path, the result type and the request keys fixed
 * per instance. getResponseString puts SessionKey first, then calls addParam once per key in the
 * order given, posts the pairs as JSON to AppBuildConfig.URL_UFS plus path, and hands a failed
 * reply to the superclass's getResponseString. parse takes the Data entry of the reply and lets
 * Gson read it as type, so one class serves any endpoint whose reply wraps its payload in Data.
 */
package elearning.common.conn;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;

import java.lang.reflect.Type;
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
 * Posts the session key and the bundle's values of keys to a UFS path; gives the reply's Data
 * read into type.
 */
public class UfsDataManager<T> extends AbstractManager<T> {
    private final String path;
    private final Type type;
    private final String[] keys;

    public UfsDataManager(Context context, String path, Type type, String... keys) {
        super(context);
        this.path = path;
        this.type = type;
        this.keys = keys;
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        for (String key : keys) {
            addParam(bundle, pairs, key);
        }
        ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + path,
                new ReqParams(UFSParams.ParamType.JSON, pairs));
        return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
    }

    @Override
    protected T parse(String str) {
        try {
            // Any failure here yields null instead of an exception, whether Data is missing, the
            // text is not JSON or Gson cannot map it onto type.
            return new Gson().fromJson(new JSONObject(str).getString("Data"), type);
        } catch (Exception e) {
            return null;
        }
    }
}
