package elearning.base.payments.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import elearning.base.payments.model.PayInfo;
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
 * The user's pay status.
 */
public class PayInfoManager extends AbstractManager<List<PayInfo>> {

    public PayInfoManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Pay/GetPayInfo",
                new ReqParams(UFSParams.ParamType.JSON, pairs));
        return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
    }

    @Override
    protected List<PayInfo> parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("Data"), new TypeToken<List<PayInfo>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
