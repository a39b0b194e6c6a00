/*
 * Mutable option record behind IOption that ties a label and its content to question and option
 * ids. Question.initOption sets the correct flag, marking an option correct when the question's
 * answer string contains its label.
 */
package elearning.course.quiz.model;

public class Option implements IOption {
    private String QuestionId;
    private String OptionId;
    private String Label;
    private String Content;
    /**
     * Starts false, so an option stays unmarked until initOption runs with a non-empty answer.
     */
    private boolean IsCorrectOption = false;

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getOptionId() {
        return OptionId;
    }

    public void setOptionId(String optionId) {
        OptionId = optionId;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public boolean isCorrectOption() {
        return IsCorrectOption;
    }

    public void setCorrectOption(boolean correctOption) {
        IsCorrectOption = correctOption;
    }
}
