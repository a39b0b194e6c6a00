/*
 * Serializable base that fixes the five numeric question-type codes and requires each subclass to
 * report its own.
 */
package elearning.course.quiz.model.base;

import java.io.Serializable;

public abstract class BaseQuestion implements Serializable {

    public static final int TYPE_SINGLE = 1; // 单选
    public static final int TYPE_MULTI = 2; // 多选
    public static final int TYPE_QANDA = 3; // 问答
    public static final int TYPE_COMPREHEND = 4; // 阅读理解
    public static final int TYPE_COMPLETION = 5; // 填空

    public abstract int getQuestionType();
}
