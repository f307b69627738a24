package com.beldarex.tool

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.Toast

/**
 * Android 7.1 (API 25) throws BadTokenException from a toast whose window token has gone (its
 * activity finished while the toast waited): the toast's TN handler is wrapped so that the
 * exception is dropped. Other versions need nothing.
 */
fun reflectTNHandler(toast: Toast) {
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) return
    try {
        val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
        val tn = tnField.get(toast) ?: return
        val handlerField = tn.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }
        val original = handlerField.get(tn) as? Handler ?: return
        handlerField.set(tn, object : Handler(original.looper) {
            override fun handleMessage(msg: Message) {
                try {
                    original.handleMessage(msg)
                } catch (e: WindowManager.BadTokenException) {
                    e.printStackTrace()
                }
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
