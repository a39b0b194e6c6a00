/*
 * Groups a course's records that are not yet uploaded by item id, in the order in which each item
 * first appears.
 */
package elearning.base.course.more.studyrecord.manager;

import android.content.Context;

import elearning.base.course.more.studyrecord.model.URecord;
import elearning.base.course.more.studyrecord.model.URecordColl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records of a course not yet uploaded, grouped by item.
 */
public class URecordCollManager {
	public static List<URecordColl> getURecordColls(Context context, String courseId) {
		Map<String, URecordColl> map = new LinkedHashMap<String, URecordColl>();
		for (URecord record : URecordManager.getURecords(context, courseId)) {
			// The first record of an item supplies its title. For example, records A, B, A give [A
			// with two records, B with one].
			URecordColl coll = map.get(record.ResourceId);
			if (coll == null) {
				coll = new URecordColl();
				coll.ResourceId = record.ResourceId;
				coll.Title = record.Title;
				map.put(record.ResourceId, coll);
			}
			coll.records.add(record);
		}
		return new ArrayList<URecordColl>(map.values());
	}
}
