/*
 * Lists the course's online quizzes and decides, for each one, whether it can be opened. After the
 * list loads, a detail request is sent for each quiz that is not at full score. Each detail reply
 * marks the matching quiz as doable, or stores its remark, and then refreshes the adapter. Tapping
 * an item opens the detail screen, shows the remark, or says the quiz is already at full score. A
 * RESULT_OK from the detail screen reloads the list.
 */
package elearning.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.course.logic.ICourseLogic;
import elearning.course.model.QuizDetail;
import elearning.course.model.QuizModel;
import elearning.course.view.QuizItemView;

import java.util.List;

import utils.main.connection.http.ResponseError;
import utils.main.util.ListUtil;
import elearning.common.MsgType.CoursesMsg;

public class QuizListActivity extends BasicListActivity<QuizModel> {
	private ICourseLogic mCourseLogic;
	private RelativeLayout quizHeadTipContainer;
	private TextView quizHeadTipTv;
	private ImageView quizHeadTipIv;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_quiz_list;
	}

	@Override
	protected String getTitleName() {
		return "在线作业";
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}

	@Override
	protected void initLogics() {
		mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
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
		quizHeadTipIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tip banner is hidden only for this screen instance; it becomes visible again
				// on the next successful list reply.
				quizHeadTipContainer.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void getIntentExtra() {

	}

	@Override
	protected void getResourseList() {
		mCourseLogic.getQuizList();
	}

	@Override
	protected boolean isSame(QuizModel re, QuizModel qa) {
		return false;
	}

	@Override
	protected void initItemData(View itemView, QuizModel data) {
		new QuizItemView(this, itemView, data);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.quiz_item_view;
	}

	@Override
	protected void onItemClicked(int position) {
		// Full score is checked first, so such quizzes are never opened. A quiz that is neither
		// doable nor has a remark does nothing when tapped.
		final QuizModel data = mResourseList.get(position);
		if (data.isFullScore()) {
			showAlertDialog("作业已满分,无须作答！");
		} else if (data.isDoable()) {
			Intent intent = new Intent(QuizListActivity.this,
					QuizDetailActivity.class);
			intent.putExtra("ExerciseId", data.getExerciseId());
			intent.putExtra("ExerciseName", data.getExerciseName());
			// The request code 10002 must match the check in onActivityResult.
			startActivityForResult(intent, 10002);
		} else if (!TextUtils.isEmpty(data.getQuizDetailRemark())) {
			showAlertDialog(data.getQuizDetailRemark());
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		switch (msg.what) {
		case CoursesMsg.GET_QUIZ_LIST:
			super.handleStateMessage(msg);
            if(msg.obj==null)
            {
                // A null list reply shows the server's error remark as the empty-state message
                // when one exists.
                if(!TextUtils.isEmpty(ResponseError.getRemark()))mErrComponent.setEmptyMsg(ResponseError.getRemark());
            }
            handleLoadLast(msg);
            // The tip banner is shown only while a list has loaded.
            quizHeadTipContainer.setVisibility(msg.obj == null ?
                    View.GONE : View.VISIBLE);
			if (msg.obj != null) {
				List<QuizModel> dataList = (List<QuizModel>) msg.obj;
				if (!ListUtil.isEmpty(dataList)) {
					for (QuizModel data : dataList) {
						if (!data.isFullScore())
							getQuizDetail(data);
					}
				}
			}
			break;
		case CoursesMsg.GET_QUIZ_DETAIL:
			super.handleStateMessage(msg);
			if (msg.obj != null) {
				// The detail reply is applied to the cached items before the adapter redraws them.
				onSaveRemarkAction((QuizDetail) msg.obj);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void getQuizDetail(QuizModel data) {
		Bundle bundle = new Bundle();
		bundle.putString("ExerciseId", data.getExerciseId());
		mCourseLogic.getQuizDetail(bundle);
	}

	private void onSaveRemarkAction(QuizDetail detail) {
		// Every list item with the reply's exercise id is updated, not just the first one found.
		for (QuizModel data : mResourseList) {
			if (data.getExerciseId().equals(detail.getExerciseId())) {
				if (isDoable(detail)) {
					data.setDoable(true);
				} else {
					data.setQuizDetailRemark(detail.getRemark());
					data.setDoable(false);
				}
			}
		}
	}

	private boolean isDoable(QuizDetail detail) {
		// A quiz counts as doable only when the detail's Hr value is exactly "0"; an empty or null
		// value means not doable.
		return !TextUtils.isEmpty(detail.getHr())
				&& detail.getHr().equals("0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful submission, signalled by RESULT_OK from the detail screen, triggers a
		// reload behind a progress dialog; a cancelled screen leaves the list as it is.
		if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
			showProgressDialog();
			updateLast();
		}
	}
}
