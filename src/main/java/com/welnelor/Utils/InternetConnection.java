package com.welnelor.Utils;

import android.content.Context;

/**
 * Tells whether the device's active network is connected (ConnectivityManager, through
 * Utils.isConnected).
 */
public class InternetConnection {
    private Context context;

    public InternetConnection(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Utils.isConnected(context);
    }
}
