/*
 * Reports whether the device is offline, on Wi-Fi or on another network, which
 * BasicActivity.isNetworkError reads as offline when the value is 0.
 */
package base.common.broadcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangedReceiver {

    /**
     * 0 = no network, 1 = Wi-Fi, 2 = mobile (any other connected network).
     */
    public static int getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that exists but is not connected also counts as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
