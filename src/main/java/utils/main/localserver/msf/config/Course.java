package utils.main.localserver.msf.config;

/**
 * A course of the student's tree. Its package is the Course.xml downloaded from configUrl into
 * getCachePath(); once loaded (CourseFactory) its resources are those of the package.
 */
public class Course extends Resource {
	/** UserCache key (+ "_" + id) of the flag "package downloaded". */
	public static final String KET_HAS_DOWNLOAD_COURSE = "KET_HAS_DOWNLOAD_COURSE";
	public boolean downloadable;
	public String configUrl;
	public String coverUrl;
	public String courseType;
	public int studyStatus;
	/** The course's package file apart from its cache folder; none in this format. */
	public String absolutePath = "";
	private boolean hasDownloaded;

	public boolean hasDownloaded() {
		return hasDownloaded;
	}

	public void setHasDownloaded(boolean hasDownloaded) {
		this.hasDownloaded = hasDownloaded;
	}

	public String getCachePath() {
		return ResourceFactory.BASE_PATH_ON_SDCARD + "/" + id;
	}
}
