/*
 * Reads, measures and deletes files on disk, walking folders recursively for size and delete, and
 * formats byte counts for display.
 */
package utils.main.util.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String getFileContent(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 only after all are read, so characters split across
            // buffer boundaries stay whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Size in bytes of a file, or of everything under a folder.
     */
    public static long getFileSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            // listFiles gives null for a folder that cannot be read; it then counts as 0.
            if (files != null) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static void deleteFile(File file) {
        // Children go first because File.delete removes only empty folders. For a plain file
        // listFiles is null, so only the file is deleted. Failed deletes are not reported.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    public static void deleteDir(File dir) {
        deleteFile(dir);
    }

    /**
     * e.g. 0 gives "0KB", 1536 gives "1.5KB".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        // Anything under 1 MB is shown in KB, so 512 gives "0.5KB". Up to two decimals are kept
        // and trailing zeros dropped; 1048576 gives "1MB".
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // From 1073741824 bytes the unit is GB, so 1610612736 gives "1.5GB".
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
