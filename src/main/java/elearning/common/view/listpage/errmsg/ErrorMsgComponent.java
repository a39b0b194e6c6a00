/*
 * At construction, adds one hidden TextView centred in the given RelativeLayout and reuses it for
 * every message. showNetworkError and showEmptyList set its text and show it, and clearMsg hides
 * it again.
 */
package elearning.common.view.listpage.errmsg;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A message centred over a screen's content: network error, empty list, or nothing.
 */
public class ErrorMsgComponent {
	private final TextView msgTv;
	/**
	 * The default empty-list text until setEmptyMsg replaces it; a new text appears only on the
	 * next showEmptyList.
	 */
	private String emptyMsg = "暂无数据";

	public ErrorMsgComponent(Activity activity, RelativeLayout container) {
		msgTv = new TextView(activity);
		msgTv.setGravity(Gravity.CENTER);
		msgTv.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(msgTv, lp);
	}

	public void setEmptyMsg(String msg) {
		emptyMsg = msg;
	}

	public void clearMsg() {
		msgTv.setVisibility(View.GONE);
	}

	public void showNetworkError() {
		showMsg("当前无网络连接，请检查网络是否连接");
	}

	public void showEmptyList() {
		showMsg(emptyMsg);
	}

	private void showMsg(String msg) {
		msgTv.setText(msg);
		msgTv.setVisibility(View.VISIBLE);
	}
}
