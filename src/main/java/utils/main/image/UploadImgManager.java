/*
 * Helpers for getting a photo to upload. initFilePath gives a time-named jpg path in the photo
 * folder. showPicDialog starts either the camera, which writes to a given file, or the gallery
 * picker, and the activity's onActivityResult gets request code 3 or 4. revitionImageSize decodes
 * a file downsampled by powers of two to fit a pixel budget, and Bitmap2Base64Str turns a bitmap
 * into one line of Base64 JPEG text.
 */
package utils.main.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

import utils.main.localserver.msf.config.ResourceFactory;

/** Taking or choosing a photo for an upload, and shrinking and encoding it. */
public class UploadImgManager {
    /** A new file for the camera to write, under the app's storage. */
    public static String initFilePath() {
        File dir = new File(ResourceFactory.BASE_PATH_ON_SDCARD, "photo");
        // Creates the photo folder and any missing parents; a folder that already exists is left
        // as it is.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** Camera (result to requestCode 3, picture in outputPhoto) or gallery (requestCode 4). */
    public static void showPicDialog(final Activity activity, final File outputPhoto) {
        new AlertDialog.Builder(activity).setTitle("添加图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item: 0 is 拍照 and 1 is 从相册选择.
                        if (which == 0) {
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full picture to outputPhoto,
                            // where the caller reads it once the result arrives.
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputPhoto));
                            activity.startActivityForResult(camera, 3);
                        } else {
                            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(pick, 4);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** The picture at path, halved until it has at most maxSize pixels; null if unreadable. */
    public static Bitmap revitionImageSize(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode returns no bitmap but fills in outWidth and outHeight; a value of
        // zero or less means the file was not readable as an image.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxSize) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String Bitmap2Base64Str(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80. NO_WRAP keeps the Base64 on a single line with no newlines in it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
