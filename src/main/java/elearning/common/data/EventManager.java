package elearning.common.data;

import android.content.Context;

import elearning.common.App;

import utils.main.util.cache.UserCache;

/**
 * The user's QingShu id (qyffId), from the server or as kept for the user.
 */
public class EventManager {
    private static EventManager instance;
    private final Context context;

    private EventManager(Context context) {
        this.context = context;
    }

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager(context.getApplicationContext());
        }
        return instance;
    }

    public static EventManager getInstance() {
        return getInstance(App.getApplicationContext());
    }

    /**
     * Asks the server; the kept id when the request fails.
     */
    public int getQyffId() {
        int id = new QyffIdfManager(context).getDataFromServer(null);
        return QyffIdfManager.isAvailable(id) ? id : getQyffIdFromCache();
    }

    public int getQyffIdFromCache() {
        return new QyffIdfManager(context).parse(UserCache.getString(QyffIdfManager.CACHE_KEY));
    }
}
