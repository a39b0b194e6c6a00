package elearning.base.course.courseware;

/**
 * One item of a course's courseware (e.g. a lecture) as it is studied; a study record is made of it.
 */
public class Branch {
	public String courseId;
	public String id;
	public String title;
	/** How it is studied, e.g. "online" (streamed) or "offline" (downloaded). */
	public String netType;

	public Branch(String courseId, String id, String title, String netType) {
		this.courseId = courseId;
		this.id = id;
		this.title = title;
		this.netType = netType;
	}
}
