/*
 * Builds a dialog with no title in code: a vertical stack of two full-width rows, the caller's
 * item in red above "取消" in black. Its window is pinned to the bottom at full width. Either row
 * dismisses the dialog, and only the item row then reports to the listener.
 */
package utils.base.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import elearning.common.App;

/**
 * A sheet at the bottom of the screen with one item and "取消".
 */
public class ActionSheetDialog extends Dialog {
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public ActionSheetDialog(Context context, String item, final OnSheetItemClickListener listener) {
		super(context);
		// This must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView itemTv = addRow(root, item, Color.RED);
		itemTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The index passed is always 1. dismiss runs first, so the sheet is closed before
				// the listener acts.
				listener.onClick(1);
			}
		});
		addRow(root, "取消", Color.BLACK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private TextView addRow(LinearLayout root, String text, int color) {
		int pad = App.getPxSize(14);
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, pad, pad, pad);
		root.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}
}
