/*
 * Adapts one function to a Play Services success listener and to Callback, forwarding each value
 * unchanged.
 */
package com.sysalor.quickart.google.firebase

import com.google.android.gms.tasks.OnSuccessListener
import functions.Callback

class CallbackWrapper(
    val mode: Int,
    val callback: (Any?) -> Unit
) : OnSuccessListener<Any>, Callback {
    override fun accept(value: Any?) {
        // Every mode, 1 or not, forwards value the same way.
        when (mode) {
            1 -> {
                callback(value)
            }
            else -> {
                callback(value)
            }
        }
    }

    override fun onSuccess(result: Any?) {
        callback(result)
    }

}
