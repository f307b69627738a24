/*
 * Holds two app-wide observable flags, starting false and true.
 */
package com.sysalor.did.utils

import androidx.lifecycle.MutableLiveData

object AppEvents {
    var finishGallery = MutableLiveData(false)
    var isShowHomeTab = MutableLiveData(true)
}
