/*
 * Turns on JavaScript for a WebView and makes UTF-8 its default text encoding.
 */
package elearning.common.view.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSetting {
	public static void set(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
	}
}
