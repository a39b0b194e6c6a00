/*
 * Fetches the signed-in user's exam plan list and turns the server's JSON reply into ExamPlanModel
 * objects. getResult posts the session key through getResponseString and, when a body comes back,
 * hands it to parse. One shared instance is reused through getInstance. A null result means the
 * request or parsing failed, while an empty list means the server returned no exams.
 */
package elearning.course.examplan.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import elearning.base.common.App;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;
import elearning.base.util.DateUtil;
import elearning.base.util.parse.ParserJSONUtil;
import elearning.common.http.UrlHelper;
import elearning.course.examplan.model.ExamPlanModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExamPlanManager extends AbstractManager<List<ExamPlanModel>> {

	private static ExamPlanManager instance = null;
	
	public static ExamPlanManager getInstance(Context context)
	{
		if(instance == null)
			instance = new ExamPlanManager(context);
		return instance;
	}
	
	
	public ExamPlanManager(Context mContext) {
		super(mContext);
	}

	@Override
	protected String getResponseString(Bundle b) {
		List<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
		nvp.add(new BasicNameValuePair("SessionKey", App.user.getUFSSesstionKey()));
		// The session key is the only field sent with this request.
		ResponseInfo res = CSInteraction.getInstance().post(UrlHelper.getExamPlanUrl(), new UFSParams(UFSParams.ParamType.JSON, nvp));
		return res.isResponseOK() ? res.responseString : null;
	}

	@Override
	protected List<ExamPlanModel> parse(String responseString) {
		List<ExamPlanModel> examPlanList = new ArrayList<ExamPlanModel>();
		try{
			JSONObject jsonObject = new JSONObject(responseString);
			// Each element of the Data array becomes one model, kept in the array's order; an
			// empty array gives an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			for(int i=0;i<jsonArray.length();i++){
				ExamPlanModel examPlan = new ExamPlanModel();
				JSONObject jsonOb = (JSONObject)jsonArray.opt(i);
				examPlan.setExamId(ParserJSONUtil.getString("ExamId",jsonOb));
				examPlan.setExamName(ParserJSONUtil.getString("ExamName",jsonOb));
				examPlan.setExamMode(ParserJSONUtil.getString("ExamMode",jsonOb));
				examPlan.setExamType(ParserJSONUtil.getString("ExamType",jsonOb));
				examPlan.setExamStatus(ParserJSONUtil.getString("ExamStatus",jsonOb));
				examPlan.setCourseCode(ParserJSONUtil.getString("CourseCode",jsonOb));
				examPlan.setCourseName(ParserJSONUtil.getString("CourseName",jsonOb));
				examPlan.setChangCi(ParserJSONUtil.getString("ChangCi",jsonOb));
				examPlan.setIsAlive(ParserJSONUtil.getString("IsAlive",jsonOb));
				examPlan.setIsApply(ParserJSONUtil.getString("IsApply",jsonOb));
				examPlan.setApplyStatusId(ParserJSONUtil.getInt("ApplyStatusId",jsonOb));
				examPlan.setApplyStatus(ParserJSONUtil.getString("ApplyStatus",jsonOb));
				examPlan.setMaxCourseCount(ParserJSONUtil.getString("MaxCourseCount",jsonOb));
				// Start and end times arrive as strings and are stored as longs through
				// DateUtil.transServerData2Long.
				examPlan.setStartTime(DateUtil.transServerData2Long(ParserJSONUtil.getString("StartTime",jsonOb)));
				examPlan.setEndTime(DateUtil.transServerData2Long(ParserJSONUtil.getString("EndTime",jsonOb)));
				examPlan.setRemark(ParserJSONUtil.getString("Remark",jsonOb));
				
				examPlanList.add(examPlan);
			}
		}catch(Exception e){
			Log.e(ExamPlanManager.class.getSimpleName(), "parse", e);
			// Any exception drops the whole list rather than returning the entries parsed so far.
			// This includes one malformed entry or an element that is not a JSON object.
			examPlanList = null;
		}
		
		return examPlanList;
	}
	
	public List<ExamPlanModel> getResult(Bundle b) {
		String responseString = getResponseString(b);
		// A non-OK HTTP response gives null without calling parse, the same value a parse failure
		// returns.
		return responseString == null ? null : parse(responseString);
	}

}
