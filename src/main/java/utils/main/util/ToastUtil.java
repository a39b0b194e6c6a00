/*
 * Shows msg briefly as a toast from the given context.
 */
package utils.main.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
