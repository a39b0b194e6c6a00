/*
 * Holds one exercise section with its identifiers, order, type and the Question list it contains,
 * and has no logic beyond storage.
 */
package elearning.course.model;

import elearning.course.quiz.model.Question;

import java.util.List;

public class QuizDetail {

	private String Hr;
	/**
	 * Starts as an empty string, so getRemark returns "" rather than null unless setRemark(null)
	 * is called.
	 */
	private String Remark = "";
	private String ExerciseId;
	private int Sequence;
	private String Type;
	private List<Question> Questions;

	public String getHr() {
		return Hr;
	}

	public void setHr(String Hr) {
		this.Hr = Hr;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public String getExerciseId() {
		return ExerciseId;
	}

	public void setExerciseId(String ExerciseId) {
		this.ExerciseId = ExerciseId;
	}

	public int getSequence() {
		return Sequence;
	}

	public void setSequence(int Sequence) {
		this.Sequence = Sequence;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public List<Question> getQuestions() {
		return Questions;
	}

	public void setQuestions(List<Question> Questions) {
		this.Questions = Questions;
	}

}
