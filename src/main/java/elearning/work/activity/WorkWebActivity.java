/*
 * Opens one work page in a web view, taking its title from the ItemName extra and its address from
 * the ItemUrl extra that WorkFrag puts in the intent.
 */
package elearning.work.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import base.common.framwork.activity.extend.BasicWebActivity;

import edu.www.tjdx.R;

import elearning.common.view.listpage.errmsg.ErrorMsgComponent;

public class WorkWebActivity extends BasicWebActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_webview;
    }

    @Override
	protected String getTitleName() {
		// Null when the launching intent carries no ItemName extra.
		return getIntent().getStringExtra("ItemName");
	}

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    @Override
    protected void initLogics() {
	}
    @Override
	protected void initView() {
		super.initView();
		// The error component is bound to this container after the base view setup, and initData
		// relies on it.
		mContainer = (RelativeLayout) findViewById(R.id.container);
		mErrComponent = new ErrorMsgComponent(this, mContainer);
	}
    
    @Override
    protected void initData() {
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置为不用缓存
		
        String url = getIntent().getStringExtra("ItemUrl");
		// Network failure is checked before the URL, so the network error shows offline even when
		// a URL is present; a missing or empty URL shows the empty-list state.
		if(isNetworkError()) {
			mErrComponent.showNetworkError();
		} else if(TextUtils.isEmpty(url)) {
			mErrComponent.showEmptyList();
		} else {
			mErrComponent.clearMsg();
			progressBar.setVisibility(View.VISIBLE);
			webview.loadUrl(url);
		}
	}
    
    @Override
	public void onBackPressed() {
		// Back first walks the web view's own history and leaves the activity only when there is
		// none left.
		if(webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
