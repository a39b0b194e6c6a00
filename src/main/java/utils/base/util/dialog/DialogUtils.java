/*
 * Each of the three static helpers constructs one dialog from the caller's arguments, shows it at
 * once and returns it, so the caller can keep the reference and dismiss it later.
 */
package utils.base.util.dialog;

import android.content.Context;

public class DialogUtils {
	/**
	 * The single item string and the listener go unchanged to the ActionSheetDialog constructor.
	 */
	public static ActionSheetDialog showSheetDialog(Context context, String item, ActionSheetDialog.OnSheetItemClickListener listener) {
		ActionSheetDialog dialog = new ActionSheetDialog(context, item, listener);
		dialog.show();
		return dialog;
	}

	public static CustomAlertDialog showCustomAlertDialog(Context context, String message, String positiveText,
			CustomAlertDialog.CustomDialogListener listener) {
		CustomAlertDialog dialog = new CustomAlertDialog(context, message, positiveText, listener);
		dialog.show();
		return dialog;
	}

	/**
	 * leftText and rightText reach the dialog's constructor unchanged and in that order, together
	 * with the listener.
	 */
	public static ConfirmDoubleBtnDialog showConfirmDoubleBtnDialog(Context context, String title, String message, String leftText,
			String rightText, ConfirmDoubleBtnDialog.ConfirmDialogDoubleBtnListener listener) {
		ConfirmDoubleBtnDialog dialog = new ConfirmDoubleBtnDialog(context, title, message, leftText, rightText, listener);
		dialog.show();
		return dialog;
	}
}
