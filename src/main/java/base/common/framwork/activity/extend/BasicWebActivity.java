package base.common.framwork.activity.extend;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import edu.www.tjdx.R;

import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.common.view.webview.WebViewSetting;

/**
 * A web page screen: its layout holds the WebView "webview" and the ProgressBar "web_progress",
 * which is hidden when a page finishes. onCreate runs initView, then initData.
 */
public abstract class BasicWebActivity extends BasicActivity {
	protected WebView webview;
	protected ProgressBar progressBar;
	protected RelativeLayout mContainer;
	protected ErrorMsgComponent mErrComponent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	protected void initView() {
		webview = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		WebViewSetting.set(webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	protected abstract void initData();
}
