/*
 * Records study sessions and uploads them per course. createURecord starts a session in the shared
 * static current record, and saveURecord stamps its length and appends it to the course's JSON
 * list in the user cache. uploadURecords posts that list and then drops only what it sent. Locking
 * on the class keeps a save from interleaving with the trim after an upload.
 */
package elearning.base.course.more.studyrecord.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import elearning.base.course.courseware.Branch;
import elearning.base.course.more.studyrecord.model.URecord;
import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.util.cache.UserCache;

/**
 * Study records made on the device, kept per course until the server takes them
 * ({SessionKey, CourseId, Records: [record]}).
 */
public class URecordManager extends AbstractManager<Boolean> {
	private static final String KEY = "URecord_";
	private static final Gson GSON = new Gson();
	private static final Type TYPE = new TypeToken<List<URecord>>() {}.getType();
	/**
	 * The session begun by createURecord and not yet saved; there is only one at a time across all
	 * courses.
	 */
	private static URecord current;
	private final String courseId;
	/**
	 * The batch this instance sends; courseId and records are used only for the upload.
	 */
	private final List<URecord> records;

	private URecordManager(Context context, String courseId, List<URecord> records) {
		super(context);
		this.courseId = courseId;
		this.records = records;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		JsonObject body = new JsonObject();
		body.addProperty("SessionKey", App.getUser().getSessionKey());
		body.addProperty("CourseId", courseId);
		body.add("Records", GSON.toJsonTree(records));
		ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Study/UploadStudyRecords",
				new ReqParams(UFSParams.ParamType.JSON, body.toString()));
		return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
	}

	@Override
	protected Boolean parse(String str) {
		// Success means only that a reply string came back; its content is not read.
		return str != null;
	}

	public static synchronized void createURecord(Branch branch) {
		// Calling this again before saving discards the earlier unsaved session.
		current = new URecord();
		current.CourseId = branch.courseId;
		current.ResourceId = branch.id;
		current.Title = branch.title;
		current.NetType = branch.netType;
		current.StartTime = System.currentTimeMillis();
	}

	public static synchronized void saveURecord(Context context) {
		if (current == null) {
			return;
		}
		// Seconds, truncated: a session of 90,500 ms stores 90.
		current.StudyTime = (int) ((System.currentTimeMillis() - current.StartTime) / 1000);
		List<URecord> list = getURecords(context, current.CourseId);
		list.add(current);
		UserCache.cacheString(KEY + current.CourseId, GSON.toJson(list));
		// Clearing current makes a second save do nothing until the next createURecord.
		current = null;
	}

	public static synchronized List<URecord> getURecords(Context context, String courseId) {
		List<URecord> list = GSON.fromJson(UserCache.getString(KEY + courseId), TYPE);
		// Gson returns null when no string is cached, and that becomes an empty list.
		return list == null ? new ArrayList<URecord>() : list;
	}

	public static boolean uploadURecords(Context context, String courseId) {
		List<URecord> list = getURecords(context, courseId);
		if (list.isEmpty()) {
			// With nothing to send, this counts as success without making a request.
			return true;
		}
		boolean ok = new URecordManager(context, courseId, list).getDataFromServer(null);
		if (ok) {
			// Records saved while uploading stay for the next upload.
			synchronized (URecordManager.class) {
				List<URecord> now = getURecords(context, courseId);
				// Saves only append, so the first list.size() entries are the ones just sent. If 3
				// were uploaded while one was saved, now has 4 entries and only the last one is
				// kept.
				UserCache.cacheString(KEY + courseId, GSON.toJson(now.subList(list.size(), now.size())));
			}
		}
		return ok;
	}
}
