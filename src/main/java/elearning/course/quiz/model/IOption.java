/*
 * Read-only view of a quiz option: its text, label and correctness flag.
 */
package elearning.course.quiz.model;

public interface IOption {

    String getContent();

    String getLabel();

    boolean isCorrectOption(); //设置true的为正确答案

}
