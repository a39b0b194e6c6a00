/*
 * Lists the wrong-question sets of one category and reopens them for practice. BasicListActivity
 * drives loading: getResourseList asks the login logic for the error list of categoryId. The
 * GET_QINGSHU_HELPER_ERROR_LIST reply goes to the base handler and then to handleLoadLast, and the
 * header tip is shown only when data came back. startToExam opens HelperErrorDetailActivity for a
 * result, and a RESULT_OK reply triggers updateLast to reload.
 */
package elearning.work.qingshuhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.login.logic.ILoginLogic;
import elearning.work.qingshuhelper.manager.QSHelper_HomeworkListManager;
import elearning.work.qingshuhelper.model.QSHelper_Homework;
import elearning.work.qingshuhelper.view.QSHelper_QuizItemView;
import elearning.common.MsgType.CoursesMsg;

public class HelperErrorListActivity extends BasicListActivity<QSHelper_Homework> {

	private ILoginLogic mLoginLogic;
	private RelativeLayout quizHeadTipContainer;
	private TextView quizHeadTipTv;
	private ImageView quizHeadTipIv;
	private int categoryId;
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_qingshuhelper_quiz_list;
	}

	@Override
	protected String getTitleName() {
		// categoryId is read here rather than in the empty getIntentExtra. 0, also the default
		// when the extra is missing, selects the English title; any other value selects the
		// computer title.
		categoryId = getIntent().getIntExtra("CategoryId", 0);
		return categoryId == 0 ? getResources().getString(R.string.english_error) 
				: getResources().getString(R.string.computer_error);
	}
	
	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}
	
	@Override
	protected void initLogics() {
		mLoginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
	}
	
	@Override
	protected void initView() {
		super.initView();
		quizHeadTipContainer = (RelativeLayout) findViewById(R.id.quizHeadTipContainer);
		quizHeadTipTv = (TextView) findViewById(R.id.quizHeadTipTv);
		quizHeadTipIv = (ImageView) findViewById(R.id.quizHeadTipHideIv);
	}
	
	@Override
	protected void initEvent() {
		// Hiding lasts only until the next non-null list reply, which sets the tip visible again.
		quizHeadTipIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				quizHeadTipContainer.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void getIntentExtra() {
		
	}
	
	@Override
	protected void onItemClicked(int position) {
	}
	
	@Override
	protected void initItemData(View itemView, QSHelper_Homework data) {
		// Every bound row gets a new QSHelper_QuizItemView that wraps the row view and its
		// homework.
		new QSHelper_QuizItemView(this, itemView, data);
	}
	
	@Override
	protected int getItemLayoutId() {
		return R.layout.qingshuhelper_quiz_item_view;
	}
	
	@Override
	protected void getResourseList() {
		mLoginLogic.getQingShuHelperErrorList(QSHelper_HomeworkListManager.TYPE_ERROR, categoryId);
	}
	
	@Override
	protected boolean isSame(QSHelper_Homework re, QSHelper_Homework qa) {
		return false;
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		switch(msg.what){
		// Only GET_QINGSHU_HELPER_ERROR_LIST is handled, and only this case reaches
		// super.handleStateMessage.
		case CoursesMsg.GET_QINGSHU_HELPER_ERROR_LIST:
			super.handleStateMessage(msg);
			if (msg.obj == null) {
				// A null list sets the empty-state text before handleLoadLast runs.
				mErrComponent.setEmptyMsg("暂无错题，先去做模拟题吧");
			}
			handleLoadLast(msg);
			// The tip appears only when the reply carried data.
			quizHeadTipContainer.setVisibility(msg.obj == null ? View.GONE : View.VISIBLE);
			break;
		}
	}

	public void startToExam(QSHelper_Homework data) {
		Intent intent = new Intent(this, HelperErrorDetailActivity.class);
		intent.putExtra("ExerciseId", data.getErrorQuestionGroupId());
		intent.putExtra("ExerciseName", data.getTitle());
		// Request code 10003 has to match the check in onActivityResult.
		startActivityForResult(intent, 10003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returns RESULT_OK only after a successful upload, so the list reloads
		// only then, under a progress dialog.
		if (resultCode == Activity.RESULT_OK && requestCode == 10003) {
			showProgressDialog();
			updateLast();
		}
	}

}
