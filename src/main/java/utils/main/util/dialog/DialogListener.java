/*
 * Receives the dialog when its positive or cancel button is pressed.
 */
package utils.main.util.dialog;

import android.app.Dialog;

public interface DialogListener {
	void positive(Dialog dialog);

	void cancel(Dialog dialog);
}
