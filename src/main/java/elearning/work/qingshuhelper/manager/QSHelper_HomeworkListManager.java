/*
 * Fetches either the simulation exam list or the error group list for one category, as type
 * decides. getResponseString posts UserId and CategoryId to the URL that getHttpUrl picks. parse
 * maps each element of the Data array to a QSHelper_Homework with Gson. The base-class name holds
 * categoryId but not type, so a simulation manager and an error manager for the same category get
 * the same name.
 */
package elearning.work.qingshuhelper.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

import elearning.common.App;
import elearning.common.conn.QingShuHelperUrlHelper;
import elearning.work.qingshuhelper.model.QSHelper_Homework;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

/**
 * 模拟试题列表&错题集列表
 */
public class QSHelper_HomeworkListManager extends AbstractManager<List<QSHelper_Homework>> {

    /**
     * Only TYPE_SIMULATION picks the exam list URL; any other type value selects the error list
     * URL.
     */
    public static int TYPE_SIMULATION = 0;
    public static int TYPE_ERROR      = 1;

    private int type;

    private int categoryId;

    public QSHelper_HomeworkListManager(Context context, int type, int categoryId) {
        super(context, QSHelper_HomeworkListManager.class.getSimpleName() + "_" + categoryId);
        this.categoryId = categoryId;
        this.type = type;
    }

    @Override
    protected String getResponseString(Bundle arg) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("UserId", App.qyffId + ""));
        pairs.add(new BasicNameValuePair("CategoryId", categoryId + ""));

        ResponseInfo info = CSInteraction.getInstance().post(getHttpUrl(),
                new ReqParams(UFSParams.ParamType.JSON, pairs));

        // Both branches return the raw reply string, so the reply reaches parse whatever its
        // status.
        return (info.isResponseOK()) ? info.responseString : info.responseString;
    }

    @Override
    protected List<QSHelper_Homework> parse(String resInfo) {
        List<QSHelper_Homework> quizs = new ArrayList<>();

        try {
            JSONObject root  = new JSONObject(resInfo);
            JSONArray dataArray = root.getJSONArray("Data");
            // An empty Data array gives an empty list, while a missing Data key throws and gives
            // null.
            if (dataArray.length() != 0){
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject quizObj = dataArray.getJSONObject(i);
                    String quizString = quizObj.toString();
                    // Gson fills QSHelper_Homework from each element's own keys, one new Gson per
                    // element.
                    QSHelper_Homework quiz = new Gson().fromJson(quizString, QSHelper_Homework.class);
                    quizs.add(quiz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any bad element discards the whole list, not just that item.
            quizs = null;
        }

        return quizs;
    }

    private boolean isSimulation() {
        return type == TYPE_SIMULATION;
    }

    private String getHttpUrl() {
        return isSimulation() ? QingShuHelperUrlHelper.getExamListUrl() : QingShuHelperUrlHelper.getErrorExamListUrl();
    }

}
