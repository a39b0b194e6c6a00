/*
 * Loads the answers and analysis of one simulation exam for the current user. getResponseString
 * posts UserId and ExamId as JSON to the exam answer URL. parse reads Data.QuestionGroups with
 * QSHelper_QuestionParser and sets only the questions of a new QSHelper_HomeworkContent.
 */
package elearning.work.qingshuhelper.manager;

import android.content.Context;
import android.os.Bundle;

import elearning.common.App;
import elearning.common.conn.QingShuHelperUrlHelper;
import elearning.work.qingshuhelper.model.QSHelper_HomeworkContent;
import elearning.work.qingshuhelper.model.QSHelper_QuestionParser;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;

/**
 * 获取统考助手-模拟练习的答案解析
 */
public class QSSIM_HomeworkAnswerManager extends AbstractManager<QSHelper_HomeworkContent>{

    private String homeworkId;

    public QSSIM_HomeworkAnswerManager(Context context, String homeworkId){
        // The base-class name is the class name plus the exam id, so each exam gets its own
        // manager name.
        super(context, QSSIM_HomeworkAnswerManager.class.getSimpleName() + "_" + homeworkId);
        this.homeworkId = homeworkId;
    }

    @Override
    protected String getResponseString(Bundle arg) {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("UserId", App.qyffId + ""));
        pairs.add(new BasicNameValuePair("ExamId", homeworkId));

        ResponseInfo info = CSInteraction.getInstance().post(QingShuHelperUrlHelper.getExamAnswerUrl(),
                new ReqParams(UFSParams.ParamType.JSON, pairs));

        // A reply that is not OK is replaced by whatever the base class returns.
        return (info.isResponseOK()) ? info.responseString : super.getResponseString(arg);
    }

    @Override
    protected QSHelper_HomeworkContent parse(String resInfo) {
        QSHelper_HomeworkContent contents = new QSHelper_HomeworkContent();

        try {
            JSONObject root    = new JSONObject(resInfo);
            JSONObject objData = root.getJSONObject("Data");

            // Missing or JSON-null QuestionGroups gives content with no questions set, not null.
            if (objData.has("QuestionGroups") && !objData.isNull("QuestionGroups")) {
                JSONArray array = objData.getJSONArray("QuestionGroups");

                contents.setQuestions(new QSHelper_QuestionParser().parse(array));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing Data object, gives null.
            contents = null;
        }

        return contents;
    }

}
