/*
 * Provides plain and error log functions, with and without a throwable. Each one checks
 * AdConfigure.instance.isLog on every call before doing anything.
 */
package com.sysalor.ad.util

import com.sysalor.ad.AdConfigure

fun adLog(tag: String, message: String?) {
    if (AdConfigure.instance.isLog) {
        // Not Implemented
    }
}

fun adLogE(tag: String, message: String?) {
    if (AdConfigure.instance.isLog) {
        // Not Implemented
    }
}

fun adLog(tag: String, message: String?, throwable: Throwable?) {
    if (AdConfigure.instance.isLog) {
        // Not Implemented
    }
}

fun adLogE(tag: String, message: String?, throwable: Throwable?) {
    if (AdConfigure.instance.isLog) {
        // Not Implemented
    }
}
