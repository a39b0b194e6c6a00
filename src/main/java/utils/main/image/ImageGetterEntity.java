package utils.main.image;

import android.widget.ImageView;

/** A picture to show: its URL (or local path), the view, the picture shown meanwhile, round or not. */
public class ImageGetterEntity {
    public final String url;
    public final ImageView imageView;
    public final int defaultResId;
    public final boolean isRound;

    public ImageGetterEntity(String url, ImageView imageView) {
        this(url, imageView, 0, false);
    }

    public ImageGetterEntity(String url, ImageView imageView, int defaultResId, boolean isRound) {
        this.url = url;
        this.imageView = imageView;
        this.defaultResId = defaultResId;
        this.isRound = isRound;
    }
}
