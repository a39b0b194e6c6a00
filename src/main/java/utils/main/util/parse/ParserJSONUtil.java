package utils.main.util.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserJSONUtil {

    /**
     * The value as text, "" when the key is missing.
     */
    public static String getString(String key, JSONObject obj) throws JSONException {
        return obj.has(key) ? obj.getString(key) : "";
    }

    /**
     * The value as an int, 0 when the key is missing or not a number.
     */
    public static int getInt(String key, JSONObject obj) {
        return obj.optInt(key);
    }
}
