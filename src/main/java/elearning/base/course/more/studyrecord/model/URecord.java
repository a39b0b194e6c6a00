package elearning.base.course.more.studyrecord.model;

/**
 * A study record: which item of which course was studied, how, when (ms) and how long (s).
 */
public class URecord {
	public String CourseId;
	public String ResourceId;
	public String Title;
	public String NetType;
	public long StartTime;
	public int StudyTime;
}
