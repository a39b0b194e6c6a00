/*
 * Turns a QuestionGroups JSON array into one flat list of Question objects. parseQuestionGroups
 * walks the groups and numbers questions across them. parseGroup reads a group's Questions, and
 * parseQuestions fills each Question, giving picture questions an HTML body and four blank
 * options. parseQuestionGroupsSequence separately gives the Sequence of the last group.
 */
package elearning.course.manager;

import elearning.course.quiz.model.Option;
import elearning.course.quiz.model.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.util.parse.ParserJSONUtil;

/**
 * 解析练习的QuestionGroups试题
 */

public class TJDXQuestionParser {

    /**
     * 返回最后一个QuestionGroup的Sequence
     */
    public int parseQuestionGroupsSequence(JSONArray arr) throws Exception {
        // An empty array returns 0; for groups with Sequence 1, 2, 3 the loop ends holding 3.
        int sequence = 0;
        for (int i = 0; i < arr.length(); i++) {
            sequence = arr.getJSONObject(i).getInt("Sequence");
        }
        return sequence;
    }

    /**
     * 解析所有QuestionGroup中的试题
     */
    public List<Question> parseQuestionGroups(JSONArray questionArr, String quizId, int sequence) throws Exception {
        List<Question> questions = new ArrayList<>();
        List<Question> sQuestions;
        for (int i = 0; i < questionArr.length(); i++) {
            JSONObject group = questionArr.getJSONObject(i);
            // Passing the number of questions collected so far keeps the order running across
            // groups: three questions in the first group get orders 1 to 3, and the second group
            // starts at 4.
            sQuestions = parseGroup(group, questions.size(), quizId, sequence);
            for (Question sQuestion : sQuestions) {
                questions.add(sQuestion);
            }
        }
        return questions;
    }

    private List<Question> parseGroup(JSONObject group, int startOrder, String quizId, int sequence) throws Exception {
        JSONArray questionArr = group.getJSONArray("Questions");
        // The group's own Sequence, not the sequence argument, becomes each question's parent
        // sequence.
        return parseQuestions(startOrder, questionArr, quizId, group.getInt("Sequence"));
    }

    private List<Question> parseQuestions(int start, JSONArray questionArr, String quizId, int sequence) throws Exception {
        Question[] questions = new Question[questionArr.length()];
        for (int i = 0; i < questions.length; i++) {
            JSONObject qObj = questionArr.getJSONObject(i);
            Question question = new Question();

            question.setParentSequence(sequence);
            question.setSequence(ParserJSONUtil.getInt("Sequence", qObj));
            question.setPictureTag(ParserJSONUtil.getInt("IsPicture", qObj));
            question.setType(ParserJSONUtil.getInt("Type", qObj));
            question.setQuizId(quizId);
            question.setTotalScore(ParserJSONUtil.getInt("Score", qObj));

            // Order is 1-based within the whole exercise, e.g. start 3 and i 0 give order 4.
            question.setOrder(start + i + 1);
            String answer = ParserJSONUtil.getString("Answer", qObj);
            // The expected answer is trimmed so that padding in the reply does not affect later
            // comparison; a missing answer stays null.
            question.setQuestionAnswer((answer == null) ? null : answer.trim());
            question.setStudentAnswer(ParserJSONUtil.getString("StudentAnswer", qObj));
            question.setContent(ParserJSONUtil.getString("Content", qObj));

            //图片题时，用html包裹内容，并默认ABCD四个空选项
            if (question.isPicture()) {
                String picture = ParserJSONUtil.getString("Content", qObj);
                question.setContent(getImgHtml(picture));
            }

            if (question.isPicture()) {
                // Picture questions always get exactly four options labelled A to D with empty
                // content, whatever the reply says.
                String []label = new String[]{"A", "B", "C", "D"};
                Option[] options = new Option[4];
                for (int j = 0; j < options.length; j++) {
                    Option option = new Option();
                    option.setLabel(label[j]);
                    option.setContent("");
                    options[j] = option;
                }
                question.setOptions(Arrays.asList(options));
            } else {
                // Non-picture questions must carry an Options array; getJSONArray throws when it
                // is missing, which fails the whole parse.
                question.setOptions(parseQuestionOptions(qObj.getJSONArray("Options")));
            }
            question.initOption();
            questions[i] = question;
        }
        return Arrays.asList(questions);
    }

    private List<Option> parseQuestionOptions(JSONArray oArr) throws Exception {
        // A null array gives null options rather than an empty list.
        if (oArr == null) {
            return null;
        }
        Option[] options = new Option[oArr.length()];
        for (int i = 0; i < options.length; i++) {
            JSONObject oObj = oArr.getJSONObject(i);
            Option option = new Option();
            // Labels are trimmed, so a label of " A " is stored as "A".
            option.setLabel(ParserJSONUtil.getString("Label", oObj).trim());
            option.setContent(ParserJSONUtil.getString("Content", oObj));
            options[i] = option;
        }
        return Arrays.asList(options);
    }

    /**
     * 将图片地址包裹为html
     */
    private String getImgHtml(String picture) {
        // The address is placed inside a single img tag in a minimal html and body page.
        return "<html>\n" +
                "<body>" + "<img src=\"" + picture + "\"/></body>\n" +
                "</html>";
    }
}
