package elearning.course.model;

import utils.main.localserver.msf.config.ResourceFactory;

/**
 * One downloadable material of a course: an element of the Data array of /Study/DownloadMaterials.
 */
public class CourseMaterial {
	private String Id;
	private String CourseId;
	private String FilePath;
	private String FileName;
	private String FileType;

	public String getId() {
		return Id;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getFilePath() {
		return FilePath;
	}

	public String getFileName() {
		return FileName;
	}

	public String getFileType() {
		return FileType;
	}

	public String getFileLocalPath() {
		return ResourceFactory.BASE_PATH_ON_SDCARD + "/downloadFile/" + CourseId + "/" + FileName;
	}
}
