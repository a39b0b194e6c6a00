/*
 * Builds a titled alert dialog whose single positive button calls the listener's positive() when
 * pressed, then closes as alert buttons do; a null listener just closes it.
 */
package utils.base.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Title, message and one "确定" button; the listener may be null.
 */
public class ConfirmSingleBtnDialog extends AlertDialog {
	public interface ConfirmDialogSingleBtnListener {
		void positive();
	}

	public ConfirmSingleBtnDialog(Context context, String title, String message, final ConfirmDialogSingleBtnListener listener) {
		super(context);
		setTitle(title);
		setMessage(message);
		// Back does not close it, so pressing the button is the user's way out.
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.positive();
				}
			}
		});
	}
}
