package com.sysalor.quickart.google.firebase

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Adapts one lambda to a Tasks success listener.
 */
class CallbackAdapter(private val callback: (Any?) -> Unit) :
    OnSuccessListener<Any?> {
    override fun onSuccess(data: Any?) {
        callback(data)
    }
}
