package com.ixmevex.intelligence.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixmevex.intelligence.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by the live and intercom screens for connectivity and wifi changes. When wifi goes
 * from connected to not connected it posts "wife_unConnected", and the screen asks whether to go
 * on. The first broadcast after registering only records the current state.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private Boolean wifiConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isWifiConnected(context);
        if (wifiConnected != null && wifiConnected && !connected) {
            EventBus.getDefault().post(new MessageEvent("wife_unConnected"));
        }
        wifiConnected = connected;
    }

    private static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
