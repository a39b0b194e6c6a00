/*
 * addTask schedules a worker task that runs the html through the entity's action if it has one,
 * parses it with Html.fromHtml, and sends the resulting CharSequence to the entity's Handler as
 * message what 0. Images are fetched synchronously inside the image callback, on that same worker
 * thread, through ImageGetter.load and its memory cache.
 */
package utils.main.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

/** Turns html into styled text off the UI thread, fetching its images scaled to the line height. */
public class HtmlRelolver {
    private final Context context;

    private HtmlRelolver(Context context) {
        // Holds the application context so that a queued task does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static HtmlRelolver getInstance(Context context) {
        return new HtmlRelolver(context);
    }

    public void addTask(final HtmlRelolverEntity entity) {
        ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
            @Override
            public void run() {
                final HtmlReloverAction action = entity.action;
                // Without an action the html is used as given, and image sources are loaded as
                // written.
                String html = action == null ? entity.html : action.getHtml(entity.html);
                CharSequence text = Html.fromHtml(html, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String src) {
                        if (action != null) {
                            // Relative sources get the action's host prefixed before getImageUrl
                            // maps them.
                            src = action.getImageUrl(src.startsWith("http") ? src : action.getHost() + src);
                        }
                        Bitmap bitmap = ImageGetter.load(src);
                        // Returning null lets fromHtml draw its own placeholder for an image that
                        // could not be loaded.
                        if (bitmap == null) return null;
                        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
                        int h = entity.textViewHeight;
                        // Scales to the given height while keeping the aspect ratio: a 300x150
                        // bitmap with height 40 becomes 80x40. max(1, …) guards against division
                        // by zero.
                        d.setBounds(0, 0, bitmap.getWidth() * h / Math.max(1, bitmap.getHeight()), h);
                        return d;
                    }
                }, null);
                entity.callback.obtainMessage(0, text).sendToTarget();
            }
        });
    }
}
