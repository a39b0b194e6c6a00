/*
 * Shows one notice: its title, its date and its body in a WebView. It also passes any attachments
 * on to AccessoryListActivity. initData reads NewsId, turns off the WebView cache, shows a dialog
 * and asks ICourseLogic for the detail. The GET_MESSAGE_DETAIL reply either fills the screen or
 * shows a network or empty error. Attachments that have a path are stored in the CourseCollection
 * singleton, where AccessoryListActivity reads them, and a non-empty list adds a title bar button
 * that opens that screen.
 */
package elearning.course.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicWebActivity;

import edu.www.tjdx.R;

import elearning.common.MsgType.CoursesMsg;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBarStyle;
import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.course.logic.ICourseLogic;
import elearning.course.model.CourseCollection;
import elearning.course.model.MessageDetail;
import elearning.course.model.MessageDetail.Accessory;

import java.util.ArrayList;
import java.util.List;

import utils.base.util.dialog.ProgressDialog;
import utils.main.util.DateUtil;
import utils.main.util.ListUtil;

/**
 * 推送详情
 */
public class MessageDetailActivity extends BasicWebActivity {

	private ICourseLogic mCourseLogic;

	private TextView titleTxt;
	private TextView dateTxt;

	// 提示加载进度框
	protected ProgressDialog mLoadingDlg;

	private String messageId;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_message_detail;
	}

	@Override
	protected String getTitleName() {
		return "公告详情";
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContainer and mErrComponent are inherited fields; they are set here so the handler can
		// show error states.
		mContainer = (RelativeLayout) findViewById(R.id.container);
		mErrComponent = new ErrorMsgComponent(this, mContainer);
		titleTxt = (TextView) findViewById(R.id.detail_title);
		dateTxt = (TextView) findViewById(R.id.detail_date);
	}

	private void getIntentExtra() {
		messageId = getIntent().getStringExtra("NewsId");
	}

	@Override
	protected void initData() {
		getIntentExtra();
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mLoadingDlg = showProgressDialog("请稍候");
		mCourseLogic.getMessageDetail(messageId);
	}

	@Override
	public void onBackPressed() {
		// Back moves through the WebView's own history first and leaves the screen only when there
		// is nothing to go back to.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		switch (msg.what) {
		case CoursesMsg.GET_MESSAGE_DETAIL:
			super.handleStateMessage(msg);
			// The dialog is dismissed only if it is still showing.
			if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
				mLoadingDlg.dismiss();
			}
			if (msg.obj != null) {
				mErrComponent.clearMsg();
				showMessageDetail((MessageDetail) msg.obj);
			} else {
				if (isNetworkError()) {
					mErrComponent.showNetworkError();
				} else {
					mErrComponent.showEmptyList();
				}
			}
			break;
		}
	}

	private void showMessageDetail(MessageDetail detail) {
		showDetailTitle(detail);
		showDetailContent(detail);

		// 对附件列表的数据进行处理展示
		List<Accessory> aList = getValidAccessories(detail.getAccessoryList());
		// The list is stored even when empty, which replaces any attachments left from an earlier
		// notice.
		CourseCollection.getInstance().setAccessoryList(aList);
		if (!ListUtil.isEmpty(aList)) {
			updateTitleWithAccessory();
		}
	}

	// 对标题区域的数据填充
	private void showDetailTitle(MessageDetail detail) {
		titleTxt.setText(detail.getTitle());
		dateTxt.setText(DateUtil.getTimeFromServerData(detail.getCreateTime()));
	}

	// 对通知内容区域的数据填充
	private void showDetailContent(MessageDetail detail) {
		progressBar.setVisibility(View.VISIBLE);
		if (detail.isUrl()) {
			String url;
			// Content that starts with "http" is used as the URL itself. Otherwise it is appended
			// to the college host, so "/n/1.html" becomes host + "/n/1.html".
			if (detail.getContent().startsWith("http")) {
				url = detail.getContent();
			} else {
				url = detail.getCollegeHost() + detail.getContent();
			}
			webview.loadUrl(url);
		} else {
			// Inline HTML is loaded with the college host as base URL, so relative links and
			// images resolve against it.
			webview.loadDataWithBaseURL(detail.getCollegeHost(), detail.getContent(), "text/html", "utf-8", null);
		}
	}

	private void updateTitleWithAccessory() {
		// Replaces the title bar style and listener so the bar gets a right-hand action leading to
		// the attachment list.
		style = new TitleBarStyle("公告详情", 19, "");
		titleBar.updateTitleBar(style);
		titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {

			@Override
			public void leftPressed() {
				titleLeftBack();
			}

			@Override
			public void rightPressed() {
				turnToActivity(AccessoryListActivity.class);
			}
		});
	}

	private List<Accessory> getValidAccessories(List<Accessory> accessoryList) {
		// 查找附件中信息有效的对象
		List<Accessory> aList = new ArrayList<Accessory>();
		if (!ListUtil.isEmpty(accessoryList)) {
			for (Accessory a : accessoryList) {
				// TextUtils.isEmpty covers both null and "", so attachments with no path are
				// dropped. A null or empty input yields an empty list, never null.
				if (!TextUtils.isEmpty(a.getPath())) {
					aList.add(a);
				}
			}
		}
		return aList;
	}
}
