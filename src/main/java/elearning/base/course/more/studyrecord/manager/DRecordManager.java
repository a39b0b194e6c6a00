/*
 * Fetches the server's study records of a course and keeps the raw reply in the user cache. Later
 * calls answer from that cache, either with the record list or with the study time summed over it.
 */
package elearning.base.course.more.studyrecord.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;

import elearning.base.course.more.studyrecord.model.DRecord;
import elearning.common.conn.UfsDataManager;

import java.util.ArrayList;
import java.util.List;

import utils.main.util.cache.UserCache;

/**
 * The server's study records of a course ({SessionKey, CourseId} -> Data: [record]), kept on the
 * device as last fetched.
 */
public class DRecordManager extends UfsDataManager<List<DRecord>> {
	private static final String KEY = "DRecord_";

	private DRecordManager(Context context) {
		super(context, "/Study/GetStudyRecords", new TypeToken<List<DRecord>>() {}.getType(), "CourseId");
	}

	public static boolean downloadDRecords(Context context, String courseId) {
		Bundle bundle = new Bundle();
		bundle.putString("CourseId", courseId);
		DRecordManager manager = new DRecordManager(context);
		String str = manager.getResponseString(bundle);
		// Only a reply that parses is cached, so a failed fetch leaves the last good copy in
		// place.
		boolean ok = manager.parse(str) != null;
		if (ok) {
			UserCache.cacheString(KEY + courseId, str);
		}
		return ok;
	}

	public static List<DRecord> getDRecords(Context context, String courseId) {
		List<DRecord> list = new DRecordManager(context).parse(UserCache.getString(KEY + courseId));
		// A missing or unparsable cache yields an empty list, never null.
		return list == null ? new ArrayList<DRecord>() : list;
	}

	/** Seconds studied, of one net type (null: all). */
	public static int getStudyTimes(Context context, String courseId, String netType) {
		int time = 0;
		for (DRecord record : getDRecords(context, courseId)) {
			// Example: records of online 120 s and offline 60 s give 180 for null and 120 for
			// "online".
			if (netType == null || netType.equals(record.NetType)) {
				time += record.StudyTime;
			}
		}
		return time;
	}
}
