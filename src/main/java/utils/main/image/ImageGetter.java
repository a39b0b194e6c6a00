/*
 * addTask shows the placeholder at once. On a worker thread it then loads the bitmap through load,
 * crops it to a circle if asked, and posts it to the main thread to set on the view. load is
 * shared with HtmlRelolver and checks a process-wide memory cache keyed by URL or path first. If
 * loading fails, the view keeps whatever it already shows.
 */
package utils.main.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

/** Loads pictures into ImageViews off the UI thread, keeping recent ones in memory. */
public class ImageGetter {
    private static final ImageGetter instance = new ImageGetter();
    /**
     * With sizeOf not overridden, the cache counts entries, so it keeps the 30 most recently used
     * bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(30);

    public static ImageGetter getInstance() {
        return instance;
    }

    public void addTask(final ImageGetterEntity entity) {
        if (entity.defaultResId != 0) entity.imageView.setImageResource(entity.defaultResId);
        // The Handler is bound to the main looper because the view may only be changed on that
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
            @Override
            public void run() {
                Bitmap bitmap = load(entity.url);
                if (bitmap == null) return;
                final Bitmap shown = entity.isRound ? round(bitmap) : bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        entity.imageView.setImageBitmap(shown);
                    }
                });
            }
        });
    }

    /** A picture from an http(s) URL or a file path; null when it cannot be had. */
    static Bitmap load(String url) {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) return bitmap;
        try {
            // Anything that starts with "http", https included, is fetched over the network;
            // anything else is read as a file path.
            if (url.startsWith("http")) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(20000);
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = c.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                c.disconnect();
            } else {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only successful decodes are cached, so a URL that failed is tried again on the next
        // call.
        if (bitmap != null) cache.put(url, bitmap);
        return bitmap;
    }

    private static Bitmap round(Bitmap src) {
        // The diameter is the shorter side, so a 200x120 bitmap gives a 120x120 result.
        int d = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With no shader matrix the source is drawn from its top-left corner, so the circle covers
        // the top-left square; for 200x120 that is the left 120 columns.
        new Canvas(out).drawCircle(d / 2f, d / 2f, d / 2f, paint);
        return out;
    }
}
