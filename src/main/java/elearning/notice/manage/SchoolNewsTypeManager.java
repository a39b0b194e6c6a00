package elearning.notice.manage;

import android.content.Context;
import android.os.Bundle;

import elearning.base.common.App;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;
import elearning.base.util.parse.ParserJSONUtil;
import elearning.common.http.UrlHelper;
import elearning.notice.model.SchoolNewsType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the list of school news types for the signed-in user's session and parses it into
 * SchoolNewsType objects. On an error reply, errorMessage and remark keep the server's text for
 * callers to read.
 */
public class SchoolNewsTypeManager extends AbstractManager<List<SchoolNewsType>> {

    /**
     * Server remark from the last error reply; it is not cleared when a later reply succeeds.
     */
    public String remark;
    public String errorMessage;
    
    public SchoolNewsTypeManager(Context context) {
        super(context);
    }
    
    @Override
    protected String getResponseString(Bundle params) {
        List<BasicNameValuePair> paramsData = new ArrayList<BasicNameValuePair>();
        // The session key is the only parameter, and it is sent in a JSON body.
        paramsData.add(new BasicNameValuePair("SessionKey", App.user.getUFSSesstionKey()));
        ResponseInfo responseInfo = CSInteraction.getInstance().post(UrlHelper.getNewsTypeUrl(), new UFSParams(
        		UFSParams.ParamType.JSON, paramsData));
        return responseInfo.responseString;
    }

    @Override
    protected List<SchoolNewsType> parse(String json) {
        List<SchoolNewsType> objects = new ArrayList<SchoolNewsType>();
        try {
            int hr = new JSONObject(json).getInt("HR");
            // Any nonzero HR counts as an error. The error text is saved before json is cleared,
            // so the Data of an error reply is not parsed as types.
            if (hr != 0) {
                errorMessage = new JSONObject(json).getString("ErrorMessage");
                remark = new JSONObject(json).getString("Remark");
                json = null;
            }
            JSONArray objs = new JSONObject(json).getJSONArray("Data");
            for (int i = 0; i < objs.length(); i++) {
                SchoolNewsType object = new SchoolNewsType();
                // opt returns the element without a type check, and the cast throws if an element
                // is not an object.
                JSONObject obj = (JSONObject) objs.opt(i);
                object.setTypeId(ParserJSONUtil.getString("TypeId", obj));
                object.setTypeName(ParserJSONUtil.getString("TypeName", obj));
                objects.add(object);
            }
        } catch (Exception e) {
            // Any failure while parsing drops partly built results and returns null instead of a
            // short list.
            objects = null;
        }
        return objects;
    }

}
