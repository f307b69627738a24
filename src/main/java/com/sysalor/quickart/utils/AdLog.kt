package com.sysalor.quickart.utils

import android.util.Log

/** Ad info for testers (AdPlugin turns it on through the Flutter "openToast" call): logged and toasted. */
object AdLog {
    @JvmStatic
    fun log(message: String) {
        Log.d("AdLog", message)
        ToastUtils.show(message)
    }
}
