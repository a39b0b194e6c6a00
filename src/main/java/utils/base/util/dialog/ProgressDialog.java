/*
 * Shows an untitled dialog, built in code, holding a spinner with a message beside it. setMessage
 * changes the text while it is showing. dismissWithSuccess and dismissWithFailure both pass
 * through dismissWithResult, which toasts the given text and then closes the dialog.
 */
package utils.base.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import elearning.common.App;

import utils.main.util.ToastUtil;

/**
 * A spinner with a message; closing it with a result shows that result as a toast.
 */
public class ProgressDialog extends Dialog {
	private final TextView mMessageTv;

	public ProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = App.getPxSize(16);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		mMessageTv = new TextView(context);
		mMessageTv.setPadding(pad, 0, 0, 0);
		root.addView(mMessageTv);
		setContentView(root);
		// Outside taps leave it open; back can still close it, as cancelable keeps its default.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		mMessageTv.setText(message);
	}

	public void dismissWithSuccess(String message) {
		dismissWithResult(message);
	}

	public void dismissWithFailure(String message) {
		dismissWithResult(message);
	}

	private void dismissWithResult(String message) {
		// The toast uses the dialog's context before dismiss(), so the message stays on screen
		// after the dialog has gone.
		ToastUtil.toast(getContext(), message);
		dismiss();
	}
}
