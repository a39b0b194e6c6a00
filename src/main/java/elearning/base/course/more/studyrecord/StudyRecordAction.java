package elearning.base.course.more.studyrecord;

import android.content.Context;

import elearning.base.course.courseware.Branch;
import elearning.base.course.more.studyrecord.model.DRecord;
import elearning.base.course.more.studyrecord.model.URecordColl;

import java.util.List;

/**
 * Study records: U(pload) records are made on the device and sent to the server, D(ownload)
 * records are the server's records of the course as last fetched.
 */
public interface StudyRecordAction {
	List<DRecord> getDRecords(Context context, String courseId);

	List<URecordColl> getURecordColls(Context context, String courseId);

	boolean uploadRecords(Context context, String courseId);

	boolean downloadRecords(Context context, String courseId);

	/** Starts a record of studying the branch. */
	void createRecord(Branch branch);

	/** Ends the record started last and keeps it on the device until it is uploaded. */
	void saveRecord(Context context);

	/** Seconds studied in the course by the server's records, of one net type (null: all). */
	int getStudyTime(Context context, String courseId, String netType);

	int getURecordCount(Context context, String courseId);

	int getDRecordCount(Context context, String courseId);
}
