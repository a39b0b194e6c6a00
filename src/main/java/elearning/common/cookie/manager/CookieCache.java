/*
 * Keeps one process-wide java.net.CookieManager. save stores a connection's response headers under
 * its URI, and load copies the cookies held for a URI onto a new connection as request properties.
 * load belongs before connecting, since adding request properties afterwards throws, and save
 * belongs after the response headers exist; errors in either are only printed.
 */
package elearning.common.cookie.manager;

import android.content.Context;

import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The cookies servers set on downloads, sent back with the next download from them. */
public class CookieCache {
    private static CookieCache instance;
    private final CookieManager manager = new CookieManager();

    public static synchronized CookieCache getInstance(Context context) {
        if (instance == null) instance = new CookieCache();
        return instance;
    }

    public void load(HttpURLConnection c) {
        try {
            // An empty map stands for the request headers, so only the stored cookies decide what
            // comes back.
            Map<String, List<String>> headers = manager.get(c.getURL().toURI(), Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                for (String v : h.getValue()) c.addRequestProperty(h.getKey(), v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(HttpURLConnection c) {
        try {
            manager.put(c.getURL().toURI(), c.getHeaderFields());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
