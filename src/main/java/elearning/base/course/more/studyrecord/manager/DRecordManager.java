package elearning.base.course.more.studyrecord.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import elearning.base.course.more.studyrecord.model.DRecord;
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
import utils.main.util.cache.UserCache;

/**
 * The server's study records of a course ({SessionKey, CourseId} -> Data: [record]), kept on the
 * device as last fetched.
 */
public class DRecordManager extends AbstractManager<List<DRecord>> {
	private static final String KEY = "DRecord_";
	private final String courseId;

	private DRecordManager(Context context, String courseId) {
		super(context);
		this.courseId = courseId;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
		params.add(new BasicNameValuePair("CourseId", courseId));
		ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Study/GetStudyRecords",
				new ReqParams(UFSParams.ParamType.JSON, params));
		return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
	}

	@Override
	protected List<DRecord> parse(String str) {
		try {
			return new Gson().fromJson(new JSONObject(str).getJSONArray("Data").toString(),
					new TypeToken<List<DRecord>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean downloadDRecords(Context context, String courseId) {
		DRecordManager manager = new DRecordManager(context, courseId);
		String str = manager.getResponseString(null);
		boolean ok = manager.parse(str) != null;
		if (ok) {
			UserCache.cacheString(KEY + courseId, str);
		}
		return ok;
	}

	public static List<DRecord> getDRecords(Context context, String courseId) {
		List<DRecord> list = new DRecordManager(context, courseId).parse(UserCache.getString(KEY + courseId));
		return list == null ? new ArrayList<DRecord>() : list;
	}

	/** Seconds studied, of one net type (null: all). */
	public static int getStudyTimes(Context context, String courseId, String netType) {
		int time = 0;
		for (DRecord record : getDRecords(context, courseId)) {
			if (netType == null || netType.equals(record.NetType)) {
				time += record.StudyTime;
			}
		}
		return time;
	}
}
