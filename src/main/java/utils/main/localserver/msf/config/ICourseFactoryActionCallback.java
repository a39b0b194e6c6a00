package utils.main.localserver.msf.config;

public interface ICourseFactoryActionCallback {
	/** The course after LOAD or CREATE (with its package's resources once downloaded). */
	void resultCourse(Course course);

	/** DELETE progress; 100 when done. */
	void onCourseDeletingProgressChanged(int progress);
}
