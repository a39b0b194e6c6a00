package utils.main.connection.http;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Request parameters for the school's server (UFS).
 */
public class UFSParams extends ReqParams {
    public enum ParamType {
        JSON
    }

    public UFSParams(ParamType type, List<BasicNameValuePair> params) {
        super(type, params);
    }
}
