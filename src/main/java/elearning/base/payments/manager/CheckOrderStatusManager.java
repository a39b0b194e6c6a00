package elearning.base.payments.manager;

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
 * The status of a pay order (bundle "OrderId"); OrderStatus 1 is paid.
 */
public class CheckOrderStatusManager extends AbstractManager<ResultInfo> {

    public CheckOrderStatusManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        addParam(bundle, pairs, "OrderId");
        ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Pay/CheckOrderStatus",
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
