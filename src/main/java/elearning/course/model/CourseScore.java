/*
 * Holds a course's study percent, its score breakdown and the per-exercise scores, with field
 * names matching the JSON keys shown in the sample comments. The nested ScoreInfo and ExerciseInfo
 * classes are plain holders. getStudyPercentAndStudyScore joins the progress percent and the study
 * score into one display string.
 */
package elearning.course.model;

import java.util.List;

/**
 * 课程信息
 */
public class CourseScore{
	/*
	 "CourseId": "10112",
         "CourseName": "测试",
         "StudyPercent": "50.00",

	 */
	private String CourseId;
	private String CourseName;
	private String StudyPercent;
	/**
	 * Both this field and ExerciseInfo share their names with their nested types, matching the
	 * JSON keys.
	 */
	private ScoreInfo ScoreInfo;
	/**
	 * Stays null until set, so callers should check it before iterating.
	 */
	private List<ExerciseInfo> ExerciseInfo;
	public String getCourseId() {
		return CourseId;
	}
	public void setCourseId(String courseId) {
		CourseId = courseId;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getStudyPercent() {
		return StudyPercent;
	}
	public void setStudyPercent(String studyPercent) {
		StudyPercent = studyPercent;
	}
	public ScoreInfo getScoreInfo() {
		return ScoreInfo;
	}
	public void setScoreInfo(ScoreInfo scoreInfo) {
		this.ScoreInfo = scoreInfo;
	}
	public List<ExerciseInfo> getExerciseInfo() {
		return ExerciseInfo;
	}
	public void setExerciseInfo(List<ExerciseInfo> exerciseInfo) {
		ExerciseInfo = exerciseInfo;
	}
	/**
	 * 获取进度百分比与学习成绩的组合
	 */
	public String getStudyPercentAndStudyScore(){
		// Needs ScoreInfo to be non-null, or this throws. The cast drops the fraction:
		// StudyPercent "50.00" and StudyScore 60.0 give "50.00_60", and 59.9 gives "50.00_59".
		return StudyPercent+"_"+(int)ScoreInfo.StudyScore;
	}

	/**
	 * Score breakdown: scores are kept as doubles and percents as strings, exactly as the field
	 * types declare.
	 */
	public static class ScoreInfo {
		/*
		"Status": "结业"
		"Semester": "2015第1学期",
        "StudyScore": "60.00",
		"ExamScore": "-1.00",
        "ExamPercent": "0.00",
        "OnlineExerciseScore": "100.00",
        "OnlineExercisePercent": "0.00",
        "StudyProgressScore": "0.00",
        "StudyProgressPercent": "100.00",
        “TotalScore":173
		 */
		private String Semester;
		/**
		 * Read by getStudyPercentAndStudyScore, which uses only its whole part.
		 */
		private double StudyScore;
		private double ExamScore;
		private String ExamPercent;
		private double OnlineExerciseScore;
		private String OnlineExercisePercent;
		private double StudyProgressScore;
		private String StudyProgressPercent;
		/**
		 * The sample shows it as a bare number, 173, unlike the quoted scores.
		 */
		private double TotalScore;
		private String Status;  //"Status": "结业"

		public String getSemester() {
			return Semester;
		}

		public void setSemester(String semester) {
			Semester = semester;
		}

		public double getStudyScore() {
			return StudyScore;
		}

		public void setStudyScore(double studyScore) {
			StudyScore = studyScore;
		}

		public double getExamScore() {
			return ExamScore;
		}

		public void setExamScore(double examScore) {
			ExamScore = examScore;
		}

		public String getExamPercent() {
			return ExamPercent;
		}

		public void setExamPercent(String examPercent) {
			ExamPercent = examPercent;
		}

		public double getOnlineExerciseScore() {
			return OnlineExerciseScore;
		}

		public void setOnlineExerciseScore(double onlineExerciseScore) {
			OnlineExerciseScore = onlineExerciseScore;
		}

		public String getOnlineExercisePercent() {
			return OnlineExercisePercent;
		}

		public void setOnlineExercisePercent(String onlineExercisePercent) {
			OnlineExercisePercent = onlineExercisePercent;
		}

		public double getStudyProgressScore() {
			return StudyProgressScore;
		}

		public void setStudyProgressScore(double studyProgressScore) {
			StudyProgressScore = studyProgressScore;
		}

		public String getStudyProgressPercent() {
			return StudyProgressPercent;
		}

		public void setStudyProgressPercent(String studyProgressPercent) {
			StudyProgressPercent = studyProgressPercent;
		}

		public double getTotalScore() {
			return TotalScore;
		}

		public void setTotalScore(double totalScore) {
			TotalScore = totalScore;
		}

		public String getStatus() {
			return Status;
		}

		public void setStatus(String status) {
			Status = status;
		}
	}
	/**
	 * One exercise with its full Score and the StudentScore the learner got, both held as doubles.
	 */
	public static class ExerciseInfo{
		/*
		"ExerciseInfo": [{
			"Id": "10012",
            "Name": "无纸化考试介绍",
            "Score": "0.00",
            "StudentScore": "0.00"},
		 */
		private String Id;
		private String Name;
		private double Score;
		private double StudentScore;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public double getScore() {
			return Score;
		}

		public void setScore(double score) {
			Score = score;
		}

		public double getStudentScore() {
			return StudentScore;
		}

		public void setStudentScore(double studentScore) {
			StudentScore = studentScore;
		}
	}
}
