/*
 * Logs a student in by posting the login id and password taken from the bundle. Parsing and
 * storing the reply come from UserManager.
 */
package elearning.base.login.manager;

import android.content.Context;
import android.os.Bundle;

import elearning.common.config.environment.AppBuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

/**
 * Student login: the reply's Data is the student with the session key and profile.
 */
public class StudentInfoManager extends UserManager {

    public StudentInfoManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        // Values are read from the bundle keys "LoginId" and "Password", which
        // UserManager.getFromNetwork fills.
        addParam(bundle, pairs, "LoginId");
        addParam(bundle, pairs, "Password");
        ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Account/Login",
                new ReqParams(UFSParams.ParamType.JSON, pairs));
        // No session key is sent with this request. A reply that is not OK falls back to the base
        // class.
        return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
    }
}
