/*
 * Holds the prefix for cached student-answer keys and four plain string keys.
 */
package elearning.course.quiz.constant;

public interface ExerciseConstant {
	String ANSWER_TAG_PREFIX = "StudentAnswer_QuizId_";

	String MESSAGE = "message";
	String DATA = "data";
	String TITLE = "title";
	String HR = "hr";

}
