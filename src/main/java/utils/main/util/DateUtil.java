package utils.main.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server writes times as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static long transServerData2Long(String time) {
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The date part of a server time; text in another form is shown as it is.
     */
    public static String getTimeFromServerData(String time) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
