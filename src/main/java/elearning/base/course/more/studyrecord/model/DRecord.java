package elearning.base.course.more.studyrecord.model;

/**
 * A study record as the server reports it.
 */
public class DRecord extends URecord {
}
