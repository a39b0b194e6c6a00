/*
 * Posts a JSON body chosen by the caller to a URL chosen by the caller and reduces the reply to a
 * Boolean: getResponseString makes the request and parse reads the HR field.
 */
package elearning.course.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.util.parse.ParserJSONUtil;

public class BooleanManager extends AbstractManager<Boolean> {
    public BooleanManager(Context context) {
        super(context);
    }

    /**
     * HttpUrl and JsonContent both come from the bundle, so one class serves every yes/no call. A
     * reply that is not OK falls back to the base class.
     */
    protected String getResponseString(Bundle bundle) {
        String jsonContent = bundle.getString("JsonContent");
        ResponseInfo post = CSInteraction.getInstance().post(bundle.getString("HttpUrl"), new ReqParams(UFSParams.ParamType.JSON, jsonContent));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    /**
     * For example, {"HR":"0"} gives true. "1", an empty or missing HR, or text that is not JSON
     * all give false.
     */
    protected Boolean parse(String str) {
        try {
            String hr = ParserJSONUtil.getString("HR", new JSONObject(str));
            if (TextUtils.isEmpty(hr)) {
                return false;
            }
            return hr.equals("0");
        } catch (Exception e) {
            return false;
        }
    }
}
