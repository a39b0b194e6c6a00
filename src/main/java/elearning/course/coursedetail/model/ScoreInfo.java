/*
 * Holds a course's score summary as plain text fields, one for each key of the "ScoreInfo" JSON
 * object that CourseDetailManager.parse copies in. Every value stays a String exactly as the
 * parser returned it. Callers that compute with a score or percentage must parse it themselves and
 * cope with values that are not numbers. Besides the exam, online exercise and study progress
 * parts, each with its own score and percentage, it carries the semester, a study score, the total
 * and a status. Nothing is checked or defaulted, and each field is null until its setter is
 * called.
 */
package elearning.course.coursedetail.model;

public class ScoreInfo {
    private String semester;
    private String studyScore;
    private String examScore;// 考试成绩
    private String examPercent;// 考试成绩百分比
    private String onlineExerciseScore;// 在线作业成绩
    private String onlineExercisePercent;// 在线作业成绩百分比
    private String studyProgressScore;// 学习进度
    private String studyProgressPercent;// 学习进度考核百分比
    private String totalScore;// 总评成绩
    private String status;// 考核状态

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getStudyScore() {
        return studyScore;
    }

    public void setStudyScore(String studyScore) {
        this.studyScore = studyScore;
    }

    public String getExamScore() {
        return examScore;
    }

    public void setExamScore(String examScore) {
        this.examScore = examScore;
    }

    public String getExamPercent() {
        return examPercent;
    }

    public void setExamPercent(String examPercent) {
        this.examPercent = examPercent;
    }

    public String getOnlineExerciseScore() {
        return onlineExerciseScore;
    }

    public void setOnlineExerciseScore(String onlineExerciseScore) {
        this.onlineExerciseScore = onlineExerciseScore;
    }

    public String getOnlineExercisePercent() {
        return onlineExercisePercent;
    }

    public void setOnlineExercisePercent(String onlineExercisePercent) {
        this.onlineExercisePercent = onlineExercisePercent;
    }

    public String getStudyProgressScore() {
        return studyProgressScore;
    }

    public void setStudyProgressScore(String studyProgressScore) {
        this.studyProgressScore = studyProgressScore;
    }

    public String getStudyProgressPercent() {
        return studyProgressPercent;
    }

    public void setStudyProgressPercent(String studyProgressPercent) {
        this.studyProgressPercent = studyProgressPercent;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
