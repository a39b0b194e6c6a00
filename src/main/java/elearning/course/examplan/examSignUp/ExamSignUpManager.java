/*
 * Sends an apply-or-cancel request for one exam and reduces the server reply to a Boolean.
 * getResult builds a JSON body from the bundle, posts it through getResponseString and passes any
 * returned body to parse. One shared instance is reused through getInstance.
 */
package elearning.course.examplan.examSignUp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import elearning.base.common.App;
import elearning.base.course.homework.tjdx.constant.UrlHelper;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;

import org.json.JSONObject;

public class ExamSignUpManager extends AbstractManager<Boolean>{
	
	private static ExamSignUpManager instance = null;
	
	public static ExamSignUpManager getInstance(Context mContext)
	{
		if(instance == null)
			instance = new ExamSignUpManager(mContext);
		return instance;
	}
	
	public ExamSignUpManager(Context mContext) {
		super(mContext);
	}

	@Override
	protected String getResponseString(Bundle b) {
		String  params = generalUploadJsonString(b);
		ResponseInfo res = CSInteraction.getInstance().post(UrlHelper.getExamSignUpUrl(), new UFSParams(UFSParams.ParamType.JSON, params));
		// A non-OK response yields null, which getResult turns into false without parsing.
		return res.isResponseOK() ? res.responseString : null;
	}
	
	public String generalUploadJsonString(Bundle b) {
		String result = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("SessionKey", App.user.getUFSSesstionKey());
			obj.put("CourseId", b.getString("CourseId"));
			obj.put("HandleType", b.getInt("HandleType"));
			obj.put("ExamId", b.getString("ExamId"));
			result = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected Boolean parse(String responseString) {
		Boolean result = false;
		try{
			JSONObject jsonOb = new JSONObject(responseString);
			int code = jsonOb.getInt("HR");
			// Only HR equal to 0 counts as success; any other code, a missing HR or unparseable
			// text gives false.
			result = code == 0 ? true:false;
		}catch(Exception e){
			Log.e(ExamSignUpManager.class.getSimpleName(), "parse", e);
		}
		
		return result;
	}
	
	public Boolean getResult(Bundle b) {
		String responseString = getResponseString(b);
		return responseString == null ? false : parse(responseString);
	}

}
