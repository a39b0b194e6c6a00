package elearning.base.course.more.studyrecord.task;

import android.content.Context;
import android.support.v4.app.Fragment;

import elearning.base.course.more.studyrecord.StudyRecordAction;
import elearning.common.App;

import utils.main.localserver.msf.config.Resource;

/**
 * Syncs the study records of every course of the student's tree with the server: uploads the
 * device's records, then fetches the server's.
 */
public class SchoolStudyRecordTask implements Runnable {
	private final Context context;

	public SchoolStudyRecordTask(Fragment fragment) {
		context = fragment.getActivity().getApplicationContext();
	}

	@Override
	public void run() {
		Resource eLearning = App.getELearning();
		if (eLearning == null || App.isLogout()) {
			return;
		}
		StudyRecordAction action = App.getStudyRecordAction();
		for (Resource semester : eLearning.resources) {
			for (Resource course : semester.resources) {
				action.uploadRecords(context, course.id);
				action.downloadRecords(context, course.id);
			}
		}
	}
}
