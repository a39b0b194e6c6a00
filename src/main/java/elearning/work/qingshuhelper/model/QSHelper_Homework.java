/*
 * Plain data holder for one homework or quiz list entry: each private field has a matching getter
 * and setter, and nothing is computed or checked here. The list row view reads it in two ways:
 * simulation rows show the title, a finished count over the sum of objective and subjective
 * question counts, and a taken-over-total subjective score, while error-redo rows show only the
 * title and QuestionNum. SubmitTime is a String here, unlike the long in QSHelper_HomeworkContent.
 */
package elearning.work.qingshuhelper.model;

public class QSHelper_Homework {

    private String ExamId;
    private String Title;
    private int SubjectiveQuestionNum;
    private int ObjectiveQuestionNum;
    /**
     * Numerator of the simulation row's progress text; the denominator is ObjectiveQuestionNum
     * plus SubjectiveQuestionNum, so 2 finished with 3 objective and 5 subjective shows 2/8.
     */
    private int FinishedSubjectiveQuestionNum;
    private int SubjectiveScore;
    private int TakenSubjectiveScore;
    private int SubmitState;
    private String SubmitTime;

    /**
     * Read only by error-redo rows as their total question count; simulation rows use the
     * objective plus subjective counts instead.
     */
    private int QuestionNum;

    private String ErrorQuestionGroupId;

    public String getExamId() {
        return ExamId;
    }

    public void setExamId(String ExamId) {
        this.ExamId = ExamId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getSubjectiveQuestionNum() {
        return SubjectiveQuestionNum;
    }

    public void setSubjectiveQuestionNum(int SubjectiveQuestionNum) {
        this.SubjectiveQuestionNum = SubjectiveQuestionNum;
    }

    public int getObjectiveQuestionNum() {
        return ObjectiveQuestionNum;
    }

    public void setObjectiveQuestionNum(int ObjectiveQuestionNum) {
        this.ObjectiveQuestionNum = ObjectiveQuestionNum;
    }

    public int getFinishedSubjectiveQuestionNum() {
        return FinishedSubjectiveQuestionNum;
    }

    public void setFinishedSubjectiveQuestionNum(int FinishedSubjectiveQuestionNum) {
        this.FinishedSubjectiveQuestionNum = FinishedSubjectiveQuestionNum;
    }

    public int getSubjectiveScore() {
        return SubjectiveScore;
    }

    public void setSubjectiveScore(int SubjectiveScore) {
        this.SubjectiveScore = SubjectiveScore;
    }

    public int getTakenSubjectiveScore() {
        return TakenSubjectiveScore;
    }

    public void setTakenSubjectiveScore(int TakenSubjectiveScore) {
        this.TakenSubjectiveScore = TakenSubjectiveScore;
    }

    public int getSubmitState() {
        return SubmitState;
    }

    public void setSubmitState(int SubmitState) {
        this.SubmitState = SubmitState;
    }

    public String getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(String SubmitTime) {
        this.SubmitTime = SubmitTime;
    }

    public int getQuestionNum() {
        return QuestionNum;
    }

    public void setQuestionNum(int questionNum) {
        QuestionNum = questionNum;
    }

    public String getErrorQuestionGroupId() {
        return ErrorQuestionGroupId;
    }

    public void setErrorQuestionGroupId(String errorQuestionGroupId) {
        ErrorQuestionGroupId = errorQuestionGroupId;
    }
}
