package com.beldarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Toast;

import java.util.UUID;

/** Request ids for the material server and the network check before a request. */
public class VSCommunityUtils {
    public static String getRequestID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Whether a network is connected; when not and showToast is set, says so. */
    public static boolean isConnectNetWork(Context context, boolean showToast) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        boolean connected = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (!connected && showToast) {
            Toast.makeText(context, com.lornelio.colorpicker.R.string.network_bad, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
