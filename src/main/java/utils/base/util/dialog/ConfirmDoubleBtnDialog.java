/*
 * An AlertDialog that routes its two buttons to one listener. The negative button, labelled
 * leftText, calls cancel, and the positive button, labelled rightText, calls positive. AlertDialog
 * closes itself after either press, and closing it with Back calls neither method.
 */
package utils.base.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Title, message and two buttons: the left one cancels, the right one confirms.
 */
public class ConfirmDoubleBtnDialog extends AlertDialog {
	public interface ConfirmDialogDoubleBtnListener {
		void positive();

		void cancel();
	}

	public ConfirmDoubleBtnDialog(Context context, String title, String message, String leftText, String rightText,
			final ConfirmDialogDoubleBtnListener listener) {
		super(context);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_NEGATIVE, leftText, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.cancel();
			}
		});
		setButton(BUTTON_POSITIVE, rightText, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.positive();
			}
		});
	}
}
