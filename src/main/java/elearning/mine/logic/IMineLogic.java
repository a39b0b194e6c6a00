/*
 * Declares the three asynchronous requests that the mine screen's logic must serve.
 */
package elearning.mine.logic;

import base.common.framwork.logic.ILogic;

/**
 * 我的界面的业务处理接口 Interface
 *
 */
public interface IMineLogic extends ILogic {

	void getCacheSize();
	void deleteCache();
	void getUpdateInfo();
}
