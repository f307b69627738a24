package com.sysalor.quickart.utils

/** The one shared instance that AppHelper.getSharedInstance() hands to the VIP product queries. */
class SharedHelper private constructor() {
    companion object {
        @JvmStatic
        val instance: SharedHelper by lazy { SharedHelper() }
    }
}
