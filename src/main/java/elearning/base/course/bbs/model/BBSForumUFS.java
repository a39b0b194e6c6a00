/*
 * An empty holder type whose only member is the empty nested class BBSTopicOverview.
 */
package elearning.base.course.bbs.model;

public class BBSForumUFS {
	public static class BBSTopicOverview {
	}
}
