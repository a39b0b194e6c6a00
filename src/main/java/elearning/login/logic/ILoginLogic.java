/*
 * Contract for the login logic used by LoginActivity, plus calls that fetch work-education info
 * and the QingShuHelper material, simulation and error lists, contents and answer uploads. Every
 * method returns void, so in LoginLogic results arrive later as messages.
 */
package elearning.login.logic;

import android.os.Bundle;

import base.common.framwork.logic.ILogic;

import elearning.course.quiz.model.Question;

import java.util.List;

public interface ILoginLogic extends ILogic {

	public void userLogin(Bundle bundle);

	public void addUser();

	public void getWorkEduInfo();

	public void getQingShuHelperMaterialList(int categoryId);

	public void getQingShuHelperSimulationList(int type, int categoryId);

	public void getQingShuHelperSimulationContent(String strExamId);

	public void getQingShuHelperSimulationAnswer(String strExamId);

	public void uploadQingShuHelperSimulationAnswer(int type, String strExamId,
			List<Question> lstQuestion);

	public void getQingShuHelperErrorList(int type, int categoryId);

	public void getQingShuHelperErrorContent(String errorGroupId);

	public void uploadQingShuHelperErrorAnswer(int type, String errorGroupId,
			List<Question> lstQuestion);

}
