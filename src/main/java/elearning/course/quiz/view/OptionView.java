/*
 * One choice row: a label icon that toggles the checked state when clicked, and the option
 * content. Content containing an img tag goes into a WebView, which can be long-pressed to open a
 * larger copy in a dialog; other content is shown as styled text. setCheckedStatus only repaints,
 * while setChecked also notifies the owning OptionGroupView. In correct mode the icon stops
 * responding, and a checked option's icon becomes a right or wrong mark.
 */
package elearning.course.quiz.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.common.view.webview.WebViewSetting;
import elearning.course.quiz.model.IOption;

public class OptionView extends LinearLayout {
	public static final int DISPLAY_MODE_CHECK = 1;
	public static final int DISPLAY_MODE_CORRECT = 2;
	
	private OptionGroupView optionGroup;
	private TextView iconView;
	private TextView textView;
	private boolean checked = false;
	private int displayMode = DISPLAY_MODE_CHECK;
	protected IOption option;
	protected WebView mWebView;
	
	public OptionView(OptionGroupView optionGroup, final IOption option) {
		super(optionGroup.getContext());
		this.optionGroup = optionGroup;
		this.option = option;
		// Inflates into this view; the icon, text and web views below come from that layout.
		LayoutInflater.from(getContext()).inflate(R.layout.optionview, this);
		iconView = (TextView) findViewById(R.id.optionview_icon);
		textView = (TextView) findViewById(R.id.optionview_text);
		mWebView = (WebView) findViewById(R.id.optionview_web);		
		iconView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Goes through setChecked so the group can enforce single choice and update the
				// answer.
				setChecked(!checked);
			}
		});
		initData();
		// Paints the initial unchecked look without notifying the group.
		setCheckedStatus(checked);
	}
	
	private void initData() {
		iconView.setText(option.getLabel());
		// The check ignores case, so "<IMG" also selects the WebView; content with other HTML only
		// is rendered by Html.fromHtml in the TextView.
		if(option.getContent() !=null && option.getContent().toLowerCase().contains("<img")){
			textView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			WebViewSetting.set(mWebView);
			mWebView.loadDataWithBaseURL(null, option.getContent(), "text/html", "UTF-8", null);
		}else{
			textView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			// Null content shows as empty text.
			textView.setText(option.getContent() == null ? "" : Html.fromHtml(option.getContent()));
		}
		
		mWebView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showContentInWebView(option.getContent());
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
	}

	protected void showContentInWebView(String currentContent){
		// A new WebView and dialog are created on every long press.
		final WebView contentView = new WebView(getContext());
		
		WebViewSetting.set(contentView);
		contentView.loadDataWithBaseURL(null, currentContent, "text/html", "utf-8", null);

		Dialog postDialog = new Dialog(getContext(), R.style.bubble_dialog);
		postDialog.setContentView(contentView);
		postDialog.show();
		postDialog.setCanceledOnTouchOutside(true);

		// The cast assumes the context is an Activity.
		WindowManager windowManager = ((Activity) getContext()).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = postDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		// The dialog spans the full width and half the height, e.g. a 1080x1920 display gives
		// 1080x960, at 80% opacity; the attributes are applied after show().
		lp.height = (int) (display.getHeight() * 0.5);
		lp.alpha = 0.8f;
		postDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Changes only the field and the icon look, with no group callback; the group relies on this
	 * to deselect a view.
	 */
	public void setCheckedStatus(boolean select) {
		this.checked = select;
		if (select) {
			iconView.setBackgroundResource(R.drawable.optionview_bg_checked);
			iconView.setTextColor(getResources().getColor(R.color.white));
		} else {
			iconView.setBackgroundResource(R.drawable.optionview_bg_unchecked);
			iconView.setTextColor(getResources().getColor(R.color.optionIconTextColor));
		}
	}
	
	public void setChecked(boolean select) {
		setCheckedStatus(select);
		optionGroup.checkOptionViewCallback(this, select);
	}
	
	public void showCorrectInfo(){
		// Unchecked options keep their look; for checked ones the label is cleared so the right or
		// wrong mark shows alone.
		if(checked){
			iconView.setText("");
			if(option.isCorrectOption()){
				iconView.setBackgroundResource(R.drawable.single_right);
			}else{
				iconView.setBackgroundResource(R.drawable.single_wrong);
			}
		}
	}

	protected void changeDisplayMode(int displayMode){
		this.displayMode = displayMode;
		if(displayMode == DISPLAY_MODE_CHECK){
			// Restores the label and the checked colours, which showCorrectInfo may have replaced.
			this.iconView.setText(option.getLabel());
			this.iconView.setClickable(true);
			setCheckedStatus(checked);
		}else if(displayMode == DISPLAY_MODE_CORRECT){
			this.iconView.setClickable(false);
			showCorrectInfo();
		}
	}
}
