/*
 * Asks ConnectivityManager for the active network and reports it connected only when one exists
 * and says so; getActiveNetworkInfo returns null when there is no default network, which reads
 * here as offline.
 */
package app.saved.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

    /**
     * True when the active network is connected.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
