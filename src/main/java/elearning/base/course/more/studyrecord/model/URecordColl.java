package elearning.base.course.more.studyrecord.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The records not yet uploaded of one item of a course.
 */
public class URecordColl {
	public String ResourceId;
	public String Title;
	public List<URecord> records = new ArrayList<URecord>();
}
