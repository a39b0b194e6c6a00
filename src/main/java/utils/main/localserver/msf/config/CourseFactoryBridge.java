package utils.main.localserver.msf.config;

/**
 * One course view's link to the factory: actions on its course, reported to its callback.
 */
public class CourseFactoryBridge {
	private final CourseFactory factory;
	private final Course course;
	private final String key;

	CourseFactoryBridge(CourseFactory factory, Course course, String key) {
		this.factory = factory;
		this.course = course;
		this.key = key;
	}

	public void doAction(CourseFactory.CourseFactoryAction action) {
		doAction(action, null);
	}

	/** filePath: the downloaded Course.xml, for CREATE. */
	public void doAction(CourseFactory.CourseFactoryAction action, String filePath) {
		factory.doAction(course, key, action, filePath);
	}
}
