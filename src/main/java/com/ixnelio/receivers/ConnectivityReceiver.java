package com.ixnelio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.util.NetworkUtils;

/**
 * Tells the listener set through App.setConnectivityListener whether a network is available
 * each time connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static NetworkChangeListener networkChangeListener;

    public interface NetworkChangeListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (networkChangeListener != null) {
            networkChangeListener.onNetworkConnectionChanged(NetworkUtils.hasActiveNetwork(context));
        }
    }
}
