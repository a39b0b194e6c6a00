/*
 * A plain data holder that Gson fills from the login reply and that is read through getters.
 * isLogout tells whether it carries a usable session key.
 */
package elearning.base.login.model;

/**
 * The logged-in student: the Data object of the login reply (JSON keys = field names). A user
 * without a session key counts as logged out.
 */
public class User {
	/**
	 * Marks an int field that the reply did not supply.
	 */
	public static final int NULL_INT_VALUE = -1;

	private String Id;
	private String SchoolId;
	private String StudentId;
	private String LoginId;
	/**
	 * Gson builds User through its no-argument constructor, so this initializer runs and
	 * SchoolType stays -1 when the reply lacks it.
	 */
	private int SchoolType = NULL_INT_VALUE;
	private String SessionKey;
	private String CollegeUrl;
	private String Name;
	private String Photo;
	private String StudyNumber;
	private String Gender;
	private String Center;
	private String EducationType;
	private String Major;
	private String AdmissionTime;

	public boolean isLogout() {
		// A missing key and an empty string both count as logged out.
		return SessionKey == null || SessionKey.length() == 0;
	}

	public String getId() {
		return Id;
	}

	public String getSchoolId() {
		return SchoolId;
	}

	public String getStudentId() {
		return StudentId;
	}

	public String getLoginId() {
		return LoginId;
	}

	public int getSchoolType() {
		return SchoolType;
	}

	public String getSessionKey() {
		return SessionKey;
	}

	public String getCollegeUrl() {
		return CollegeUrl;
	}

	public String getName() {
		return Name;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getStudyNumber() {
		return StudyNumber;
	}

	public String getGender() {
		return Gender;
	}

	public String getCenter() {
		return Center;
	}

	public String getEducationType() {
		return EducationType;
	}

	public String getMajor() {
		return Major;
	}

	public String getAdmissionTime() {
		return AdmissionTime;
	}
}
