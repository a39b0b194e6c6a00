/*
 * Hands a PDF to OpenFileUtil with the fixed "application/pdf" type, so the system picks the
 * viewer; a title, when given, goes into the intent.
 */
package utils.main.util;

import android.content.Context;

import utils.main.util.download.util.OpenFileUtil;

/** Opens a downloaded PDF in the system's PDF viewer. */
public class GotoCommand {
    public static void gotoPdfActivity(Context context, String filePath) {
        gotoPdfActivity(context, filePath, null);
    }

    public static void gotoPdfActivity(Context context, String filePath, String title) {
        OpenFileUtil.openFile(context, filePath, "application/pdf", title);
    }
}
