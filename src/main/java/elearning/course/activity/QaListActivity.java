/*
 * Shows a paged list of a course's questions and lets the user save or unsave them and post new
 * ones. Page requests go to the course logic with a page index and size, and the replies come back
 * through handleStateMessage, which unwraps each QaModel into a total count and a list before the
 * base class loads it. Row views are kept by question id, so a save or unsave reply can redraw
 * just that row. onSaveQa or onCancelQa must run before their reply arrives, because they set
 * curQa, which the reply handler reads. The right title button opens QaPostActivity for a result,
 * and a successful post reloads the latest page.
 */
package elearning.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.logic.ICourseLogic;
import elearning.course.model.QaModel;
import elearning.course.view.QaItemView;

import java.util.HashMap;

import org.json.JSONObject;

import utils.main.connection.http.ResponseError;

public class QaListActivity extends BasicListActivity<QaModel.Qa> {

	/**
	 * Starting page index, passed to the base class in getIntentExtra; it is static, so every
	 * instance shares it.
	 */
	private static int defaultIndex = 1;
	private ICourseLogic mCourseLogic;
	private QaModel.Qa curQa;
	/**
	 * Starts true and turns false when a first-page load returns no model together with a server
	 * remark; after that the right button only shows a toast.
	 */
	private boolean isHasQaRoom = true;
	@Override
	protected void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		style = new TitleBarStyle(4, "",
				2, getTitleName(),
				2, "\u63d0 \u95ee");
		titleBar.updateTitleBar(style);
		titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {

			@Override
			public void leftPressed() {
				titleLeftBack();
			}

			@Override
			public void rightPressed() {
				if(isHasQaRoom) {
					Intent intent = new Intent(QaListActivity.this, QaPostActivity.class);
					// An empty id is sent on as the QAId field of the post body built by
					// QaPostActivity.
					intent.putExtra("QAId", "");
					// The request code 10001 is matched in onActivityResult, where a successful
					// post reloads the list.
					startActivityForResult(intent,10001);
				} else {
					showToast("\u8be5\u95e8\u8bfe\u7a0b\u6682\u4e0d\u652f\u6301\u63d0\u95ee");
				}
			}
		});
	}

	@Override
	protected String getTitleName() {
		return "\u8bfe\u7a0b\u7b54\u7591";
	}
	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;

	}
	@Override
	protected void initLogics() {
		this.mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
	}

	@Override
	protected void getIntentExtra() {
		setDefaultPageIndex(defaultIndex);
	}

	@Override
	protected void getResourseList() {
		Bundle bundle = new Bundle();
		// Both values are sent as strings; mCorrrentPageIndex and PAGESIZE are kept by the base
		// class.
		bundle.putString("PageIndex", mCorrrentPageIndex + "");
		bundle.putString("PageSize", PAGESIZE + "");
		this.mCourseLogic.getQaList(bundle);
	}

	@Override
	protected void onItemClicked(int pos) {
		// pos indexes mResourseList directly, so it must match the adapter's order.
		QaModel.Qa qa = mResourseList.get(pos);
		Intent intent = new Intent(this,QaDetailActivity.class);
		intent.putExtra("QAId", qa.getId());
		startActivity(intent);
	}

	/**
	 * Holds the QaItemView of the row each question was last bound to, so a save reply refreshes
	 * that row. It is cleared on every page load, on resume and on finish.
	 */
	private HashMap<String, QaItemView> qaViewMap = new HashMap<String, QaItemView>();

	@Override
	protected void initItemData(View parent, QaModel.Qa data) {
		// rows are recycled, so each bind shows this question on the row it is given
		qaViewMap.put(getViewMapKey(data), new QaItemView(this, parent, data));
	}

	/**
	 * Keys are question ids, so binding the same question again replaces the earlier row view.
	 */
	public String getViewMapKey(QaModel.Qa data) {
		return data.getId();
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.qa_item_view;
	}

	@Override
	protected boolean isSame(QaModel.Qa re, QaModel.Qa qa) {
		return false;
	}
	@Override
	protected void handleStateMessage(Message msg) {
		switch (msg.what) {
		case CoursesMsg.GET_COURSE_QA_LIST:
			super.handleStateMessage(msg);
			// Cleared after each page reply because the rows are rebuilt, and old views may now
			// show other questions.
			qaViewMap.clear();
			// A null result with a non-empty remark shows that remark as the empty message and
			// blocks posting; a null result without a remark is passed on unchanged.
			if(msg.obj == null && !TextUtils.isEmpty(ResponseError.getRemark())) {
				mErrComponent.setEmptyMsg(ResponseError.getRemark());
				isHasQaRoom = false;
			} else {
				QaModel qaModel = (QaModel)msg.obj;
				if (qaModel != null) {
					totalCount = qaModel.getTotal();
					// msg.obj is swapped from the model to its list, because handleLoadLast works
					// on the list.
					msg.obj = qaModel.getQAList();
				}
			}
			handleLoadLast(msg);
			break;
		case CoursesMsg.GET_COURSE_QA_MORE:
			super.handleStateMessage(msg);
			qaViewMap.clear();
			QaModel qaModel2 = (QaModel)msg.obj; 
			if (qaModel2 != null) {
				totalCount = qaModel2.getTotal();
				msg.obj = qaModel2.getQAList();
			}
			handleLoadMore(msg);
			break;
		// Save reply; SET_COURSE_QA_UNCOLLECTED is the matching unsave reply. The list item's flag is
		// set first, then the cached row view is refreshed, or the whole adapter when no view is
		// cached for curQa.
		case CoursesMsg.SET_COURSE_QA_COLLECTED:
			super.handleStateMessage(msg);
			// The reply carries a Boolean; it is unboxed directly.
			boolean isSuc = (Boolean) msg.obj;
			if (isSuc) {
				onSaveDataAction("1");
				if(qaViewMap.get(getViewMapKey(curQa)) != null) {
					qaViewMap.get(getViewMapKey(curQa)).refreshCollectedView();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				showToast(TextUtils.isEmpty(ResponseError.getRemark())?"\u6536\u85cf\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5":ResponseError.getRemark());
			}
			break;
		case CoursesMsg.SET_COURSE_QA_UNCOLLECTED:
			super.handleStateMessage(msg);
			boolean isCancelSuc = (Boolean) msg.obj;
			if (isCancelSuc) {
				onSaveDataAction("0");
				if(qaViewMap.get(getViewMapKey(curQa)) != null) {
					qaViewMap.get(getViewMapKey(curQa)).refreshUncollectedView();
				} else
						mAdapter.notifyDataSetChanged();
			} else {
				showToast(TextUtils.isEmpty(ResponseError.getRemark())?"\u53d6\u6d88\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5":ResponseError.getRemark());
			}
			break;
		}
	}

	/**
	 * isSave is the new flag, "1" saved and "0" not saved. Only the first item whose id equals
	 * curQa's is changed.
	 */
	private void onSaveDataAction(String isSave) {
		for (QaModel.Qa qa : mResourseList) {
			if (qa.getId().equals(curQa.getId())) {
				qa.setIsSave(isSave);
				break;
			}
		}
	}

	/**
	 * Stores pQa as curQa for the reply handler; a second call before the first reply arrives
	 * replaces it, so the reply then updates the newer question.
	 */
	public void onSaveQa(QaModel.Qa pQa) {
		curQa = pQa;
		showProgressDialog();
		Bundle bundle = new Bundle();
		bundle.putString("HttpUrl", UrlAddress.getSaveQaUrl());
		bundle.putString("JsonContent", getQaContent());
		this.mCourseLogic.saveQaCollected(bundle);
	}

	public void onCancelQa(QaModel.Qa pQa) {
		curQa = pQa;
		showProgressDialog();
		Bundle bundle = new Bundle();
		bundle.putString("HttpUrl", UrlAddress.getCancelQaUrl());
		bundle.putString("JsonContent", getQaContent());
		this.mCourseLogic.cancelQaCollected(bundle);
	}

	/**
	 * Builds the body for both save and unsave: the session key and curQa's id (empty when curQa
	 * is null). It returns null if building fails.
	 */
	private String getQaContent() {
		JSONObject jo;
		try {
			jo = new JSONObject();
			jo.put("SessionKey", App.getUser().getSessionKey());
			jo.put("QAId", curQa != null ? curQa.getId() : "");
			return jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public void finish() {
		qaViewMap.clear();
		super.finish();
	}
	@Override
	protected void onResume() {
		qaViewMap.clear();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from request 10001 reloads; QaPostActivity sets that only after the
		// server accepts the post.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			showProgressDialog();
			updateLast();
		}
	}
}
