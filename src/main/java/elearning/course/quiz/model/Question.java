/*
 * Question model whose fields are filled from JSON, with Gson's SerializedName mapping the keys
 * that differ from field names; it holds the stem, correct answer, student answer, options and
 * nested sub-questions. isCorrect grades only single- and multiple-choice questions, by checking
 * that each token of the correct answer appears in the student answer and each student token
 * appears in the correct answer. initOption must run after the correct answer is set; it flags
 * each option and recurses into sub-questions. getStudentAnswer turns null, empty and the literal
 * text "null" into an empty string.
 */
package elearning.course.quiz.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import elearning.course.quiz.model.base.BaseQuestion;

import java.util.Iterator;
import java.util.List;

import utils.main.util.ListUtil;
import utils.main.util.Utiles;

public class Question extends BaseQuestion {
    /** 小题序号 */
    private int order;
    private int Sequence;
    private String Topic;
    private String QuestionId;
    private int ParentSequence;
    private String StudentAnswer;// 学生答案
    private int StudentAnswerId;
    private String BlankList;
    private String Content;
    private int Type;
    /**
     * Comes from JSON key IsPicture; isPicture treats only the value 2 as true.
     */
    @SerializedName("IsPicture")
    private int PictureTag;
    private String Analysis;
    private List<Option> Options; // 选项
    private List<Question> SubQuestions; // 子问题
    private String QuizId;
    /**
     * Comes from JSON key Score; BaseQuizView shows it in the title line and drops it when it is
     * zero.
     */
    @SerializedName("Score")
    private int TotalScore;
    private int StudentScore;
    /**
     * Comes from JSON key Answer; initOption and isCorrect match against it by substring, and
     * CompletionView splits it on a unit-separator-plus-comma delimiter.
     */
    @SerializedName("Answer")
    private String QuestionAnswer;

    public int getStudentAnswerId() {
        return StudentAnswerId;
    }

    public void setStudentAnswerId(int studentAnswerId) {
        StudentAnswerId = studentAnswerId;
    }

    public int getParentSequence() {
        return ParentSequence;
    }

    public void setParentSequence(int parentSequence) {
        ParentSequence = parentSequence;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public List<Option> getOptions() {
        return Options;
    }

    public void setOptions(List<Option> options) {
        Options = options;
    }

    public List<Question> getSubQuestions() {
        return SubQuestions;
    }

    public void setSubQuestions(List<Question> subQuestions) {
        SubQuestions = subQuestions;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public int getStudentScore() {
        return StudentScore;
    }

    public void setStudentScore(int studentScore) {
        StudentScore = studentScore;
    }

    public String getQuestionAnswer() {
        return QuestionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        QuestionAnswer = questionAnswer;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    /**
     * Never returns null, so callers can split, log or cache the result directly.
     */
    public String getStudentAnswer() {
        return isStringEmpty(StudentAnswer) ? "" : StudentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        StudentAnswer = studentAnswer;
    }


    public String getBlankList() {
        return BlankList;
    }

    public void setBlankList(String blankList) {
        BlankList = blankList;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPictureTag() {
        return PictureTag;
    }

    public void setPictureTag(int pictureTag) {
        PictureTag = pictureTag;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getAnalysis() {
        return Analysis;
    }

    public void setAnalysis(String analysis) {
        Analysis = analysis;
    }

    public String getQuizId() {
        return QuizId;
    }

    public void setQuizId(String quizId) {
        QuizId = quizId;
    }

    public boolean isPicture() {
        return PictureTag == 2;
    }

    /**
     * Also treats the literal text "null" as empty.
     */
    private boolean isStringEmpty(String s) {
        return TextUtils.isEmpty(s) || s.equals("null");
    }

    /**
     * 仅判断单选和多选：正确答案与学生答案的各项互相包含时为正确。
     */
    public boolean isCorrect() {
        // Starts false, so every type other than single and multiple choice falls through to a
        // false result.
        boolean result = false;
        // getStudentAnswer never returns null; a missing correct answer grades as wrong.
        if (getStudentAnswer() != null && getQuestionAnswer() != null)
            if (getType() == BaseQuestion.TYPE_SINGLE || getType() == BaseQuestion.TYPE_MULTI) {
                // Tokens from both strings are compared as substrings of the other raw string, not
                // as exact list members.
                List<String> solutionS = Utiles.matchReg(getQuestionAnswer());
                List<String> myS = Utiles.matchReg(getStudentAnswer());

                // Returns false as soon as a correct token is missing. For example, if the tokens
                // are letters, answer AB and student ABC pass this loop but fail on C in the next
                // one.
                for (String t : solutionS) {
                    if (!getStudentAnswer().contains("" + t))
                        return result;
                }

                for (String my : myS) {//判断答案ABC，选项为DF 这种情况
                    if (!getQuestionAnswer().contains(my))
                        return result;
                }
                // Reached only when both containment checks hold; the order of tokens in either
                // string is never compared.
                result = true;
            }
        return result;
    }

    /**
     * Returns the raw Type field, which the BaseQuestion TYPE_ constants enumerate and the view
     * factory switches on.
     */
    @Override
    public int getQuestionType() {
        return getType();
    }

    /**
     * Sets each option's flag from whether the correct answer contains its label, then recurses so
     * that nested sub-question options are flagged as well.
     */
    public void initOption() {
        if (!ListUtil.isEmpty(getOptions())) {
            for (Option opt : getOptions()) {
                // An empty answer leaves every option's flag at its previous value, which is false
                // unless it was set before.
                if (!TextUtils.isEmpty(getQuestionAnswer()))
                    opt.setCorrectOption(getQuestionAnswer().contains(opt.getLabel()));
            }
        }
        // Recursion depth follows the nesting of sub-questions in the data.
        if (!ListUtil.isEmpty(getSubQuestions())) {
            for (Question q : getSubQuestions()) {
                q.initOption();
            }
        }
    }
}
