/*
 * Describes one quiz or exercise with its course, teacher, timing, scoring and submission details,
 * plus QuizDetailRemark and isDoable, which start with defaults. Times are kept as strings and
 * scores as ints. The only derived value is isFullScore, which compares TotalScore with
 * DStudentScore.
 */
package elearning.course.model;

public class QuizModel {

	private String ExerciseId;
	private String SemesterId;
	private String CourseName;
	private String CourseId;
	private String TeacherName;
	private String Academy;
	private String StartTime;
	private String EndTime;
	/**
	 * Like the other int fields, this defaults to 0 until set, so an unfilled object reports zero
	 * duration and zero scores.
	 */
	private int Duration;
	private int TotalScore;
	private String ExerciseName;
	private String Url;
	private int TestSum;
	private String Illustration;
	private int PassScore;
	/**
	 * isFullScore does not read this field; it uses DStudentScore.
	 */
	private int StudentScore;
	private int Status;
	private String SubmitTime;
	private String MarkTime;
	private boolean HasChildren;
	/**
	 * An int, not a boolean, and nothing here limits its range.
	 */
	private int IsAlive;
	/**
	 * This is the score that isFullScore compares against TotalScore.
	 */
	private int DStudentScore;
	/**
	 * Starts as "", so callers get an empty string rather than null until it is set.
	 */
	private String QuizDetailRemark = "";
	/**
	 * Starts false and changes only through setDoable; the getter is isDoable, following the
	 * JavaBeans naming for booleans.
	 */
	private boolean isDoable = false;

	public String getExerciseId() {
		return ExerciseId;
	}

	public void setExerciseId(String ExerciseId) {
		this.ExerciseId = ExerciseId;
	}

	public String getSemesterId() {
		return SemesterId;
	}

	public void setSemesterId(String SemesterId) {
		this.SemesterId = SemesterId;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String CourseName) {
		this.CourseName = CourseName;
	}

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String CourseId) {
		this.CourseId = CourseId;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String TeacherName) {
		this.TeacherName = TeacherName;
	}

	public String getAcademy() {
		return Academy;
	}

	public void setAcademy(String Academy) {
		this.Academy = Academy;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int Duration) {
		this.Duration = Duration;
	}

	public int getTotalScore() {
		return TotalScore;
	}

	public void setTotalScore(int TotalScore) {
		this.TotalScore = TotalScore;
	}

	public String getExerciseName() {
		return ExerciseName;
	}

	public void setExerciseName(String ExerciseName) {
		this.ExerciseName = ExerciseName;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}

	public int getTestSum() {
		return TestSum;
	}

	public void setTestSum(int TestSum) {
		this.TestSum = TestSum;
	}

	public String getIllustration() {
		return Illustration;
	}

	public void setIllustration(String Illustration) {
		this.Illustration = Illustration;
	}

	public int getPassScore() {
		return PassScore;
	}

	public void setPassScore(int PassScore) {
		this.PassScore = PassScore;
	}

	public int getStudentScore() {
		return StudentScore;
	}

	public void setStudentScore(int StudentScore) {
		this.StudentScore = StudentScore;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}

	public String getSubmitTime() {
		return SubmitTime;
	}

	public void setSubmitTime(String SubmitTime) {
		this.SubmitTime = SubmitTime;
	}

	public String getMarkTime() {
		return MarkTime;
	}

	public void setMarkTime(String MarkTime) {
		this.MarkTime = MarkTime;
	}

	public boolean isHasChildren() {
		return HasChildren;
	}

	public void setHasChildren(boolean HasChildren) {
		this.HasChildren = HasChildren;
	}

	public int getIsAlive() {
		return IsAlive;
	}

	public void setIsAlive(int IsAlive) {
		this.IsAlive = IsAlive;
	}

	public int getDStudentScore() {
		return DStudentScore;
	}

	public void setDStudentScore(int DStudentScore) {
		this.DStudentScore = DStudentScore;
	}

	public String getQuizDetailRemark() {
		return QuizDetailRemark;
	}

	public void setQuizDetailRemark(String quizDetailRemark) {
		QuizDetailRemark = quizDetailRemark;
	}

	public boolean isDoable() {
		return isDoable;
	}

	public void setDoable(boolean doable) {
		isDoable = doable;
	}

	/**
	 * Exact int equality: TotalScore 100 with DStudentScore 100 gives true, and 100 with 99 gives
	 * false. A fresh object gives true because both fields are 0.
	 */
	public boolean isFullScore() {
		return TotalScore == DStudentScore;
	}
}
