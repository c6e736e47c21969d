/*
 * Reports whether the device has a network that is connected right now, by asking the system
 * ConnectivityManager for its active network.
 */
package com.landavel.mobiltv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    // true when the device has a connected network
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null here, so the result is false; a network that is present but
        // not yet connected is also false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
