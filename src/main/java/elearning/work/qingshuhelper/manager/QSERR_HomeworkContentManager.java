/*
 * Loads one error question group for the current user. getResponseString posts UserId and
 * ErrorQuestionGroupId as JSON to the error exam detail URL. parse turns the reply's Data object
 * into a QSHelper_HomeworkContent, and QSHelper_QuestionParser builds its questions. The
 * base-class name includes the group id, so each group gets its own manager name.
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
import utils.main.util.DateUtil;
import utils.main.util.parse.ParserJSONUtil;

public class QSERR_HomeworkContentManager extends AbstractManager<QSHelper_HomeworkContent> {

    private String homeworkId;

    public QSERR_HomeworkContentManager(Context context, String homeworkId){
        // Name is the class name, an underscore and the id; for example, the id "12" gives
        // "QSERR_HomeworkContentManager_12".
        super(context, QSERR_HomeworkContentManager.class.getSimpleName() + "_" + homeworkId);
        this.homeworkId  = homeworkId;
    }

    @Override
    protected String getResponseString(Bundle arg) {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("UserId", App.qyffId + ""));
        pairs.add(new BasicNameValuePair("ErrorQuestionGroupId", homeworkId));

        ResponseInfo info = CSInteraction.getInstance().post(QingShuHelperUrlHelper.getErrorExamDetailUrl(),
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

            contents.setQSQuestionGroupId(ParserJSONUtil.getString("ErrorQuestionGroupId", objData));
            contents.setName(ParserJSONUtil.getString("Name", objData));
            // The server's time string is converted to a long by DateUtil before it is stored.
            contents.setSubmitTime(DateUtil.transServerData2Long(ParserJSONUtil.getString("SubmitTime", objData)));
            contents.setQuestionNum(ParserJSONUtil.getInt("QuestionNum", objData));

            // A missing or JSON-null Questions key leaves the questions unset, but the header
            // fields are still returned.
            if (objData.has("Questions") && !objData.isNull("Questions")) {
                JSONArray array = objData.getJSONArray("Questions");

                contents.setQuestions(new QSHelper_QuestionParser().parse(array));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing Data object or a bad date, gives null rather than a
            // partly filled object.
            contents = null;
        }

        return contents;
    }

}
