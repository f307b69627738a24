package com.sysalor.quickart.google.firebase

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.facebook.login.LoginFragment
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Adapts one lambda to both a Tasks success listener and an activity-result callback.
 * onActivityResult throws ClassCastException unless given an ActivityResult.
 */
class CallbackAdapter(private val callback: (Any?) -> Unit) :
    OnSuccessListener<Any?>, ActivityResultCallback<Any?> {
    override fun onSuccess(data: Any?) {
        callback(data)
    }

    override fun onActivityResult(data: Any?) {
        LoginFragment.f(callback, data as ActivityResult)
    }
}
