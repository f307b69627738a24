package com.sysalor.quickart.utils

/**
 * The network state the app's default-network callback last saw: whether the callback is
 * registered, and, once a check has happened, whether a network was available.
 */
object FileNetworkUtils {
    @JvmStatic
    var callbackRegistered = false

    @JvmStatic
    var networkChecked = false

    @JvmStatic
    var networkAvailable = false

    val isNetworkStateCached: Boolean
        get() = networkChecked

    val cachedNetworkAvailable: Boolean
        get() = networkAvailable
}
