package utils.main.image;

import android.content.Context;

import elearning.common.conn.UfsDataManager;

/** Sends the picture in the bundle's "imgBase64" (a Base64 JPEG) to the server; gives its URL. */
public class UploadImageManager extends UfsDataManager<UploadImgResult> {
    public UploadImageManager(Context context) {
        super(context, "/File/UploadImage", UploadImgResult.class, "imgBase64");
    }
}
