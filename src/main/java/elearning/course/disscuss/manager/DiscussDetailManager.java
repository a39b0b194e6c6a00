/*
 * Loads the full detail of one discussion thread, both question and reply, for the id passed in
 * the Bundle. getResponseString builds the request through generateParams, which subclasses can
 * override to change what is sent. It posts the request to the answers URL and yields null when
 * the request fails. parse copies fields from the reply's "Data" object into a DiscussDetail:
 * author and course, the question with its attachment, the reply with its attachment, and the
 * thread's status and level. Any exception yields null, and nothing is logged.
 */
package elearning.course.disscuss.manager;

import android.content.Context;
import android.os.Bundle;

import elearning.base.common.App;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;
import elearning.base.framework.common.connection.http.url.UFSUrlHelper;
import elearning.base.util.parse.ParserJSONUtil;
import elearning.course.disscuss.model.DiscussDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 讨论详情
 */

public class DiscussDetailManager extends AbstractManager<DiscussDetail> {

    public DiscussDetailManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        List<BasicNameValuePair> params = new ArrayList<>();
        generateParams(bundle, params);
        ResponseInfo responseInfo= CSInteraction.getInstance().post(UFSUrlHelper.getAnswersUrl(), new UFSParams(UFSParams.ParamType.JSON, params));
        return responseInfo.isResponseOK() ? responseInfo.responseString : null;
    }

    protected void generateParams(Bundle bundle, List<BasicNameValuePair> params) {
        params.add(new BasicNameValuePair("SessionKey", App.user.getUFSSesstionKey()));
        // The Bundle key is spelled "QAid" while the request key is "QAId", so callers must store
        // the id under "QAid"; Bundle.getString gives null for a missing key, and null is then
        // sent as the value.
        params.add(new BasicNameValuePair("QAId", bundle.getString("QAid")));
        params.add(new BasicNameValuePair("OpenCourseId", "0"));
    }

    @Override
    protected DiscussDetail parse(String responseString) {
        DiscussDetail discussDetail = new DiscussDetail();

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            jsonObject = jsonObject.getJSONObject("Data");

            discussDetail.setAuthorId(ParserJSONUtil.getString("AuthorId", jsonObject));
            discussDetail.setAuthor(ParserJSONUtil.getString("Author", jsonObject));
            discussDetail.setMajor(ParserJSONUtil.getString("Major", jsonObject));
            discussDetail.setCenter(ParserJSONUtil.getString("Center", jsonObject));
            discussDetail.setCourseId(ParserJSONUtil.getString("CourseId", jsonObject));
            discussDetail.setCourseName(ParserJSONUtil.getString("CourseName", jsonObject));

            // "Title", "Content" and the "QAttachment" pair describe the question, hence the
            // q-prefixed setters.
            discussDetail.setqTitle(ParserJSONUtil.getString("Title", jsonObject));
            discussDetail.setqContent(ParserJSONUtil.getString("Content", jsonObject));
            discussDetail.setqAttachment(ParserJSONUtil.getString("QAttachment", jsonObject));
            discussDetail.setqAttachmentName(ParserJSONUtil.getString("QAttachmentName", jsonObject));
            discussDetail.setPublishTime(ParserJSONUtil.getString("PublishTime", jsonObject));
            discussDetail.setReplyTime(ParserJSONUtil.getString("ReplyTime", jsonObject));
            discussDetail.setReplyer(ParserJSONUtil.getString("Replyer", jsonObject));
            discussDetail.setReplyContent(ParserJSONUtil.getString("ReplyContent", jsonObject));
            // The keys are spelled "ReplayAttachment" and "ReplayAttachmentName"; they have to
            // match the names in the reply, not the setter names.
            discussDetail.setReplyAttachment(ParserJSONUtil.getString("ReplayAttachment", jsonObject));
            discussDetail.setReplyAttachmentName(ParserJSONUtil.getString("ReplayAttachmentName", jsonObject));

            discussDetail.setQaStatusId(ParserJSONUtil.getString("QAStatusId", jsonObject));
            discussDetail.setQaStatusName(ParserJSONUtil.getString("QAStatusName", jsonObject));
            discussDetail.setQaLevelId(ParserJSONUtil.getString("QALevelId", jsonObject));
            discussDetail.setQaLevelName(ParserJSONUtil.getString("QALevelName", jsonObject));

        } catch (Exception e) {
            // Unlike DiscussCollectionListManager, this drops the exception without logging it, so
            // a parse failure shows only as a null result.
            discussDetail = null;
        }

        return discussDetail;
    }

}
