/*
 * Reports whether the device has an active network that is connected, using the system
 * connectivity service.
 */
package recover.deleted.messages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    /**
     * True when the active network is connected.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network at all, so it counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
