/*
 * Holds one homework's content: its name, description, question group Id, question count, a
 * numeric submit time and its Question list. Values are stored and returned as given, so
 * setQuestions keeps the caller's list itself, and a list from QSHelper_QuestionParser.parse stays
 * fixed-size.
 */
package elearning.work.qingshuhelper.model;

import elearning.course.quiz.model.Question;

import java.util.List;

public class QSHelper_HomeworkContent {

    private String Description;
    private String QSQuestionGroupId;
    private String Name;
    private int QuestionNum;
    private long SubmitTime;
    private List<Question> Questions;


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getQSQuestionGroupId() {
        return QSQuestionGroupId;
    }

    /**
     * The parameter name differs from the field, but the value is stored in QSQuestionGroupId.
     */
    public void setQSQuestionGroupId(String ErrorQuestionGroupId) {
        this.QSQuestionGroupId = ErrorQuestionGroupId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getQuestionNum() {
        return QuestionNum;
    }

    public void setQuestionNum(int QuestionNum) {
        this.QuestionNum = QuestionNum;
    }

    public long getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(long SubmitTime) {
        this.SubmitTime = SubmitTime;
    }

    public List<Question> getQuestions() {
        return Questions;
    }

    public void setQuestions(List<Question> Questions) {
        this.Questions = Questions;
    }
}
