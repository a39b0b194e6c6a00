package utils.main.image;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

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

/** Sends the picture in the bundle's "imgBase64" (a Base64 JPEG) to the server; gives its URL. */
public class UploadImageManager extends AbstractManager<UploadImgResult> {
    public UploadImageManager(Context context) {
        super(context);
    }

    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
        addParam(bundle, list, "imgBase64");
        ResponseInfo post = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/File/UploadImage", new ReqParams(UFSParams.ParamType.JSON, list));
        if (post.isResponseOK()) {
            return post.responseString;
        }
        return super.getResponseString(bundle);
    }

    protected UploadImgResult parse(String str) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString("Data"), UploadImgResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
