package com.sysalor.quickart.ui.activity.vip

/**
 * The retain popups' state: after a purchase made from one of them (PayResultTask), no further
 * retain popup is due in this run.
 */
object NativeVipRetainPopupManager {
    @Volatile
    var purchased = false

    suspend fun payListenerHandle() {
        purchased = true
    }
}
