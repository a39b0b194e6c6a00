/*
 * Collects a message, two button texts and a listener through setters. showDialog then builds and
 * shows an AlertDialog from them, and each button calls the matching listener method with the
 * dialog.
 */
package utils.main.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button message dialog; both buttons report to the DialogListener.
 */
public class DialogUtil {
	private final Context context;
	private String message;
	private String positiveText;
	private String cancelText;
	private DialogListener listener;

	public DialogUtil(Context context) {
		this.context = context;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveButton(String text) {
		positiveText = text;
	}

	public void setCancelButton(String text) {
		cancelText = text;
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	public void showDialog() {
		// Values are read only here, so the setters must run first. The back key and outside
		// touches cannot close the dialog, so it ends only through a button, and a listener must
		// be set by then.
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AlertDialog closes itself after a button click, so the listener does not
						// need to dismiss it.
						listener.positive((Dialog) dialog);
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel((Dialog) dialog);
					}
				}).show();
	}
}
