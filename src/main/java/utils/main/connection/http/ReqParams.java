/*
 * Holds the body text that CSInteraction.post sends. The list constructor writes each name/value
 * pair into one flat JSON object, so a later pair with the same name overwrites an earlier one.
 */
package utils.main.connection.http;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A request body: either the given text, or the pairs as one flat JSON object.
 */
public class ReqParams {
    private final String body;

    public ReqParams(UFSParams.ParamType type, String body) {
        this.body = body;
    }

    public ReqParams(UFSParams.ParamType type, List<BasicNameValuePair> params) {
        JSONObject obj = new JSONObject();
        try {
            for (BasicNameValuePair p : params) {
                // A pair with a null value removes its key instead of writing JSON null, so that
                // key is absent from the body.
                obj.put(p.getName(), p.getValue());
            }
        } catch (JSONException e) {
            // put rejects a null name with JSONException, which is rethrown here as an unchecked
            // exception.
            throw new IllegalArgumentException(e);
        }
        this.body = obj.toString();
    }

    public String getBody() {
        return body;
    }
}
