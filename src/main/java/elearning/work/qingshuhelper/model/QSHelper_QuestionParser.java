/*
 * Turns a JSON array of question groups into Question objects. parse builds the top-level groups
 * and numbers them by position, then hands each group's nested Questions array to parseQuestions,
 * which recurses and also reads score, order and the student's answer. Both paths run the
 * ContentJson string through parseQuestion, which reads the answer, HTML and options and swaps a
 * single-choice answer's option Id for its letter label. The student answer is translated the same
 * way, which works because options are parsed before it is read.
 */
package elearning.work.qingshuhelper.model;

import elearning.course.quiz.model.Option;
import elearning.course.quiz.model.Question;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.main.util.ListUtil;
import utils.main.util.parse.ParserJSONUtil;

/**
 * Title：轻舒助手问题解析类。
 */
public class QSHelper_QuestionParser {

    /**
     * 单选题
     */
    private static final int QUESTION_TYPE_SINGLE = 11;
    /**
     * 简答题
     */
    private static final int QUESTION_TYPE_ESSAY = 31;
    /**
     * 阅读理解
     */
    private static final int QUESTION_TYPE_COMPREHEND_21 = 21;
    /**
     * 阅读理解
     */
    private static final int QUESTION_TYPE_COMPREHEND_22 = 22;
    /**
     * 阅读理解
     */
    private static final int QUESTION_TYPE_COMPREHEND_23 = 23;

    /**
     * 解析题目信息
     *
     * @param questionJSONArray 问题信息数组
     * @return List<Question>
     * @throws Exception JSONException
     */
    public List<Question> parse(JSONArray questionJSONArray) throws Exception {
        // A group without ContentJson still gets a bare Question, so it keeps its Id, type and
        // sub-questions. Order is position plus one, so three groups get orders 1, 2 and 3,
        // whereas nested questions take Order from the JSON.
        Question[] questionSets = new Question[questionJSONArray.length()];
        for (int i = 0; i < questionSets.length; i++) {
            JSONObject questionJSONObject = questionJSONArray.getJSONObject(i);
            int type = getQuestionType(ParserJSONUtil.getInt("TypeTemplate", questionJSONObject));
            Question questionSet;
            if (questionJSONObject.has("ContentJson") && !questionJSONObject.isNull("ContentJson")) {
                // ContentJson holds JSON as a string, so it is parsed again into an object before
                // its fields are read.
                JSONObject questionContentJSONObject = new JSONObject(questionJSONObject.getString("ContentJson"));
                questionSet = parseQuestion(type, questionContentJSONObject);
            } else {
                questionSet = new Question();
            }
            // Set again here because the bare Question from the else branch has no type yet.
            questionSet.setType(type);
            questionSet.setOrder(i + 1);
            questionSet.setQuestionId(ParserJSONUtil.getString("Id", questionJSONObject));

            if (questionJSONObject.has("Questions") && !questionJSONObject.isNull("Questions")) {
                questionSet.setSubQuestions(parseQuestions(questionJSONObject.getJSONArray("Questions")));
            } else {
                // Parsing an empty array yields an empty list, so sub-questions are never left
                // unset.
                questionSet.setSubQuestions(parseQuestions(new JSONArray()));
            }
            questionSets[i] = questionSet;
        }
        // Arrays.asList returns a fixed-size view of the array; adding or removing elements throws
        // UnsupportedOperationException.
        return Arrays.asList(questionSets);
    }

    /**
     * 解析题目信息
     *
     * @param questionJSONArray 问题信息数组
     * @return Questions List
     * @throws Exception JSONException
     */
    private List<Question> parseQuestions(JSONArray questionJSONArray) throws Exception {
        Question[] questions = new Question[questionJSONArray.length()];
        for (int i = 0; i < questions.length; i++) {
            JSONObject questionJSONObject = questionJSONArray.getJSONObject(i);
            int type = getQuestionType(ParserJSONUtil.getInt("TypeTemplate", questionJSONObject));
            // Unlike parse, there is no presence check: org.json's getString throws JSONException
            // when ContentJson is missing, and that ends the whole parse.
            JSONObject contentJSONObject = new JSONObject(questionJSONObject.getString("ContentJson"));
            Question question = parseQuestion(type, contentJSONObject);
            question.setType(type);
            question.setQuestionId(ParserJSONUtil.getString("Id", questionJSONObject));
            question.setTotalScore(ParserJSONUtil.getInt("Score", questionJSONObject));
            question.setOrder(ParserJSONUtil.getInt("Order", questionJSONObject));
            //初始化学生答案
            if (questionJSONObject.has("StudentAnswer") && !questionJSONObject.isNull("StudentAnswer")) {
                // Options were already filled in by parseQuestion, so parseStudentAnswer can match
                // the stored option Id against them and replace it with a letter.
                question.setStudentAnswer(ParserJSONUtil.getString("Value", questionJSONObject.getJSONObject("StudentAnswer")));
                question = parseStudentAnswer(question);
            }

            if (questionJSONObject.has("Questions") && !questionJSONObject.isNull("Questions")) {
                question.setSubQuestions(parseQuestions(questionJSONObject.getJSONArray("Questions")));
            } else {
                question.setSubQuestions(parseQuestions(new JSONArray()));
            }
            question.initOption();
            questions[i] = question;
        }
        return Arrays.asList(questions);
    }

    /**
     * 解析题目内容
     *
     * @param questionType       问题类型
     * @param questionJSONObject 问题信息
     * @return Question
     * @throws Exception JSONException
     */
    private Question parseQuestion(int questionType, JSONObject questionJSONObject) throws Exception {
        Question question = new Question();
        question.setType(questionType);
        // Single-choice answers are option Ids under AnswerId and are turned into labels
        // afterwards; Q&A answers are text under Answer; comprehension and unmapped types keep no
        // answer.
        switch (questionType) {
            case Question.TYPE_SINGLE:
                try {
                    question.setQuestionAnswer(ParserJSONUtil.getString("AnswerId", questionJSONObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Question.TYPE_QANDA:
                try {
                    question.setQuestionAnswer(ParserJSONUtil.getString("Answer", questionJSONObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Each field is read in its own try, so a JSONException on one is printed and leaves only
        // that field unset.
        try {
            question.setContent(ParserJSONUtil.getString("QuestionHtml", questionJSONObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // getJSONArray throws JSONException when Options is absent, so such a question keeps
            // no option list.
            question.setOptions(parseQuestionOptions(questionJSONObject.getJSONArray("Options")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseQuestionAnswer(question);
    }

    /**
     * 解析题目选项（单选）
     *
     * @param optionJSONArray 选项信息数组
     * @return List<Option>
     * @throws Exception JSONException
     */
    private List<Option> parseQuestionOptions(JSONArray optionJSONArray) throws Exception {
        // Labels follow position, A for index 0 through G for index 6; the table has seven
        // entries, so at most seven options can be labelled.
        Option[] options = new Option[optionJSONArray.length()];
        String[] labels = {"A", "B", "C", "D", "E", "F", "G"};
        Option option;
        for (int i = 0; i < options.length; i++) {
            JSONObject optionJSONObject = optionJSONArray.getJSONObject(i);
            option = new Option();
            option.setOptionId(ParserJSONUtil.getString("Id", optionJSONObject));
            option.setLabel(labels[i]);
            option.setContent(ParserJSONUtil.getString("OptionHtml", optionJSONObject));
            options[i] = option;
        }
        return Arrays.asList(options);
    }

    /**
     * 解析答案
     *
     * @param question 题目
     * @return 题目内容
     */
    private Question parseQuestionAnswer(Question question) {
        // This applies only to single-choice questions (mapped type 1). When no option Id matches,
        // the answer keeps its raw Id, or stays null when none was given.
        if (question != null && question.getType() == Question.TYPE_SINGLE && !ListUtil.isEmpty(question.getOptions())) {
            for (Option option : question.getOptions()) {
                // For example, options with Ids p and q and an answer of q leave the answer as B.
                if (option.getOptionId().equals(question.getQuestionAnswer())) {
                    question.setQuestionAnswer(option.getLabel());
                }
            }
        }
        return question;
    }

    /**
     * 将学生答案的选项Id转换为选项标签
     */
    private Question parseStudentAnswer(Question question) {
        // Same translation as parseQuestionAnswer but for the student's choice; with no matching
        // option Id the raw value is kept.
        if (question != null && question.getType() == Question.TYPE_SINGLE && !ListUtil.isEmpty(question.getOptions())) {
            for (Option option : question.getOptions()) {
                if (question.getStudentAnswer().equals(option.getOptionId())) {
                    question.setStudentAnswer(option.getLabel());
                }
            }
        }
        return question;
    }

    /**
     * 将轻舒系统的问题类型转换为系统类型
     */
    private int getQuestionType(int type) {
        // Codes other than 11, 21, 22, 23 and 31 stay 0.
        int finalType = 0;
        switch (type) {
            case QUESTION_TYPE_SINGLE:
                finalType = Question.TYPE_SINGLE;
                break;
            case QUESTION_TYPE_ESSAY:
                finalType = Question.TYPE_QANDA;
                break;
            case QUESTION_TYPE_COMPREHEND_21:
            case QUESTION_TYPE_COMPREHEND_22:
            case QUESTION_TYPE_COMPREHEND_23:
                finalType = Question.TYPE_COMPREHEND;
                break;
        }
        return finalType;

    }
}
