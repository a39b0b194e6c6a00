/*
 * Starts an ACTION_VIEW intent for a file URI, with a MIME type either given by the caller or
 * taken from the file extension.
 */
package utils.main.util.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/** Opens a downloaded file in whatever app the system has for its type. */
public class OpenFileUtil {
    public static void openFile(Context context, String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        openFile(context, path, type == null ? "*/*" : type, null);
    }

    public static void openFile(Context context, String path, String type, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        if (title != null) intent.putExtra(Intent.EXTRA_TITLE, title);
        context.startActivity(intent);
    }
}
