/*
 * Loads the student's course list from the server and turns it into a two-level Resource tree of
 * semesters over courses. getResponseString posts the session key and returns the raw reply, and
 * parse reads that reply. If any required key is missing, parse returns null rather than a partial
 * tree. setCourse later puts a fuller Course into the tree that App holds, in place of the entry
 * with the same id.
 */
package elearning.base.course.bookshelf;

import android.content.Context;
import android.os.Bundle;

import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.localserver.msf.config.Course;
import utils.main.localserver.msf.config.Resource;
import utils.main.localserver.msf.config.ResourceFactory;

/**
 * The logged-in student's course tree: a root holding the semesters ("Semester"), each holding
 * its courses. Reply Data: [{SemesterId, SemesterName, Courses:[{CourseId, CourseName,
 * CourseType, Downloadable, StudyStatus, ConfigUrl, CoverUrl}]}].
 */
public class ELearningManager extends AbstractManager<Resource> {

	public ELearningManager(Context context) {
		super(context, ELearningManager.class.getSimpleName());
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("SessionKey", App.getUser().getSessionKey()));
		// Needs a logged-in user, since App.getUser() supplies the session key. A reply that is
		// not OK falls back to the base class's response string.
		ResponseInfo info = CSInteraction.getInstance().post(AppBuildConfig.URL_UFS + "/Course/GetCourseList",
				new ReqParams(UFSParams.ParamType.JSON, params));
		return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
	}

	@Override
	protected Resource parse(String str) {
		try {
			// Malformed JSON, or a missing required key (SemesterId, SemesterName, Courses,
			// CourseId, CourseName), throws, and the catch below returns null for the whole tree.
			JSONArray semesters = new JSONObject(str).getJSONArray("Data");
			Resource root = new Resource();
			root.resources = new Resource[semesters.length()];
			for (int i = 0; i < semesters.length(); i++) {
				JSONObject s = semesters.getJSONObject(i);
				Resource semester = new Resource();
				semester.type = "Semester";
				semester.id = s.getString("SemesterId");
				semester.title = s.getString("SemesterName");
				JSONArray courses = s.getJSONArray("Courses");
				semester.resources = new Resource[courses.length()];
				for (int j = 0; j < courses.length(); j++) {
					JSONObject c = courses.getJSONObject(j);
					Course course = new Course();
					course.type = "Course";
					course.id = c.getString("CourseId");
					course.title = c.getString("CourseName");
					// Optional fields get defaults when absent: CourseType becomes an empty
					// string, Downloadable false and StudyStatus -1.
					course.courseType = c.optString("CourseType");
					course.downloadable = c.optBoolean("Downloadable");
					course.studyStatus = c.optInt("StudyStatus", -1);
					// Each url is passed through ResourceFactory.getHost only when it is present;
					// otherwise it stays unset.
					if (c.has("ConfigUrl")) {
						course.configUrl = ResourceFactory.getHost(c.getString("ConfigUrl"));
					}
					if (c.has("CoverUrl")) {
						course.coverUrl = ResourceFactory.getHost(c.getString("CoverUrl"));
					}
					semester.resources[j] = course;
				}
				root.resources[i] = semester;
			}
			return root;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Puts a course (as loaded from its package) in the place of the tree's course of that id.
	 */
	public static void setCourse(Course course) {
		Resource root = App.getELearning();
		if (root == null) {
			return;
		}
		// Every course with the id is replaced, in all semesters, so duplicate ids are all
		// swapped. course.id must not be null.
		for (Resource semester : root.resources) {
			for (int i = 0; i < semester.resources.length; i++) {
				if (course.id.equals(semester.resources[i].id)) {
					semester.resources[i] = course;
				}
			}
		}
	}
}
