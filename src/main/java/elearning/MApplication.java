package elearning;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import elearning.common.App;

/**
 * The application: gives App its context and keeps the app-wide object store.
 */
public class MApplication extends Application {
    private static Map<String, Object> objs = new HashMap<>();

    /**
     * Starts with an empty object store.
     */
    public static synchronized void init() {
        objs = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.setApplicationContext(this);
        new Initializer(this);
    }

    public void putObj(String key, Object value) {
        synchronized (MApplication.class) {
            objs.put(key, value);
        }
    }

    public Object getObj(String key) {
        synchronized (MApplication.class) {
            return objs.get(key);
        }
    }
}
