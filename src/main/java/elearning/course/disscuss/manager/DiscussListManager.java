/*
 * Fetches one page of the current course's discussion list and parses it into a DiscussList. The
 * result holds the course and teacher header, the paging counts and one DiscussInfo per thread.
 * getResponseString builds the JSON request body with generalUploadJsonString, taking page size
 * and index from the Bundle and the session and course from App, and returns null when the request
 * fails. parse requires the "Data" object and its "QAList" array. Any failure, including a single
 * malformed item, discards the whole page and returns null.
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
import elearning.course.disscuss.model.DiscussInfo;
import elearning.course.disscuss.model.DiscussList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussListManager extends AbstractManager<DiscussList> {
    public DiscussListManager(Context context) {
        super(context);
    }

    @Override
    protected String getResponseString(Bundle bundle) {
        String uploadJsonString = generalUploadJsonString(bundle);
        ResponseInfo responseInfo = CSInteraction.getInstance().post(UFSUrlHelper.getCourseQAListUrl(), new UFSParams(UFSParams.ParamType.JSON, uploadJsonString));
        return responseInfo.isResponseOK() ? responseInfo.responseString : null;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent "PageSize" or "PageIndex" is sent as
     * 0, and SemesterId is always the string "0". If building the object throws, the exception is
     * printed and null is returned.
     */
    public String generalUploadJsonString(Bundle bundle) {
        String result = null;
        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("SessionKey", App.user.getUFSSesstionKey());
            resultObject.put("CourseId", App.getCurCourseId());
            resultObject.put("PageSize", bundle.getInt("PageSize"));
            resultObject.put("PageIndex", bundle.getInt("PageIndex"));
            resultObject.put("SemesterId","0");
            result = resultObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected DiscussList parse(String responseString) {
        DiscussList disscussList = new DiscussList();

        try {
            JSONObject jsonObjectTemp = (new JSONObject(responseString)).getJSONObject("Data");

            disscussList.setClassroom(ParserJSONUtil.getString("Classroom", jsonObjectTemp));
            disscussList.setCourseType(ParserJSONUtil.getString("CourseType", jsonObjectTemp));
            disscussList.setCourseTypeName(ParserJSONUtil.getString("CourseTypeName", jsonObjectTemp));
            disscussList.setTeacherName(ParserJSONUtil.getString("TeacherName", jsonObjectTemp));
            disscussList.setTeacherId(ParserJSONUtil.getString("TeacherId", jsonObjectTemp));

            // Only the total count is read as an int; total pages, page number and page size stay
            // strings as returned.
            disscussList.setTotalCount(ParserJSONUtil.getInt("Total", jsonObjectTemp));
            disscussList.setTotalPage(ParserJSONUtil.getString("TotalPage", jsonObjectTemp));
            disscussList.setPageNo(ParserJSONUtil.getString("PageNo", jsonObjectTemp));
            disscussList.setPageSize(ParserJSONUtil.getString("PageSize", jsonObjectTemp));

            // getJSONArray throws when "QAList" is absent, so unlike the exercise list in
            // CourseDetailManager this array is required.
            JSONArray jsonArray = jsonObjectTemp.getJSONArray("QAList");

            for (int i = 0; i < jsonArray.length(); i++) {
                DiscussInfo disscussInfo = new DiscussInfo();
                JSONObject jsonOb = (JSONObject) jsonArray.opt(i);
                disscussInfo.setId(ParserJSONUtil.getString("Id", jsonOb));
                // The list reply names its fields differently from the collection list: "Question"
                // holds the title and "Publisher" the author.
                disscussInfo.setTitle(ParserJSONUtil.getString("Question", jsonOb));
                disscussInfo.setAuthor(ParserJSONUtil.getString("Publisher", jsonOb));
                disscussInfo.setPublishTime(ParserJSONUtil.getString("PublishTime", jsonOb));
                disscussInfo.setLastReplyName(ParserJSONUtil.getString("LastReplyer", jsonOb));
                disscussInfo.setLastReplyTime(ParserJSONUtil.getString("LastReplyTime", jsonOb));
                // Only the exact string "1" counts as collected; any other value gives false.
                disscussInfo.setCollected(ParserJSONUtil.getString("IsSave", jsonOb).equals("1")); // 1：收藏  0：未收藏
                disscussInfo.setQaStatusId(ParserJSONUtil.getString("QAStatusId", jsonOb));
                disscussInfo.setQaStatusName(ParserJSONUtil.getString("QAStatusName", jsonOb));
                disscussInfo.setQaLevelId(ParserJSONUtil.getString("QALevelId", jsonOb));
                disscussInfo.setQaLevelName(ParserJSONUtil.getString("QALevelName", jsonOb));

                disscussList.getItems().add(disscussInfo);
            }

        } catch (Exception e) {
            disscussList = null;
        }
        return disscussList;
    }
}
