package elearning.base.login.active;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.base.payments.model.ResultInfo;
import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;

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
 * Sends an activation code (bundle "ActivateCode") to the server for checking.
 */
public class ActivateInfoManager extends AbstractManager<ResultInfo> {

    public ActivateInfoManager(Context context) {
        super(context);
    }

    /**
     * The server's verdict, null when the request fails.
     */
    public ResultInfo checkActivateInfo(Bundle bundle) {
        return getDataFromServer(bundle);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        addParam(bundle, pairs, "ActivateCode");
        ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Pay/CheckActivateCode",
                new ReqParams(UFSParams.ParamType.JSON, pairs));
        return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
    }

    @Override
    protected ResultInfo parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("Data"), ResultInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
