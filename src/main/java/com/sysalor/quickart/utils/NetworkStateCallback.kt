package com.sysalor.quickart.utils

import android.net.ConnectivityManager
import android.net.Network

/**
 * Registered once by App as the default network callback; keeps FileNetworkUtils' cached state.
 */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        FileNetworkUtils.networkAvailable = true
        FileNetworkUtils.networkChecked = true
    }

    override fun onLost(network: Network) {
        FileNetworkUtils.networkAvailable = false
        FileNetworkUtils.networkChecked = true
    }
}
