/*
 * Builds an alert dialog with a message, a "取消" button and a positive button with caller-given
 * text whose press calls the listener's positive().
 */
package utils.base.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with "取消" and a named confirming button.
 */
public class CustomAlertDialog extends AlertDialog {
	public interface CustomDialogListener {
		void positive();
	}

	public CustomAlertDialog(Context context, String message, String positiveText, final CustomDialogListener listener) {
		super(context);
		setMessage(message);
		// A null click listener still creates the button; pressing it only dismisses the dialog,
		// with no callback.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
		setButton(BUTTON_POSITIVE, positiveText, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.positive();
			}
		});
	}
}
