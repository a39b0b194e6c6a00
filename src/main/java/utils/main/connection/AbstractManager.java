package utils.main.connection;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

import utils.main.util.cache.UserCache;

/**
 * Fetches one kind of data: getResponseString asks the server, parse turns the text into T.
 * A manager built with a name keeps the last good reply under it (per user) for
 * getDataServerPriority.
 */
public abstract class AbstractManager<T> {
    protected Context context;
    private final String name;

    public AbstractManager(Context context) {
        this(context, null);
    }

    public AbstractManager(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * The text of a request that did not succeed: none.
     */
    protected String getResponseString(Bundle bundle) {
        return null;
    }

    protected abstract T parse(String str);

    public T getDataFromServer(Bundle bundle) {
        return parse(getResponseString(bundle));
    }

    /**
     * The server's data, or else the copy kept from the last good reply.
     */
    public T getDataServerPriority(Bundle bundle) {
        String str = getResponseString(bundle);
        T data = parse(str);
        if (name == null) {
            return data;
        }
        if (data != null && str != null) {
            UserCache.cacheString(getCacheKey(), str);
            return data;
        }
        String cached = UserCache.getString(getCacheKey());
        return cached == null ? data : parse(cached);
    }

    private String getCacheKey() {
        return "AbstractManager_" + name;
    }

    protected void addParam(Bundle bundle, List<BasicNameValuePair> params, String key) {
        Object value = bundle.get(key);
        params.add(new BasicNameValuePair(key, value == null ? null : value.toString()));
    }
}
