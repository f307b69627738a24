package com.sysalor.quickart.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import kotlin.reflect.AppStatics

/** Short toasts from any thread (shown on the main thread). */
object ToastUtils {
    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val context = AppStatics.context() ?: return
        val post = Runnable { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) post.run() else Handler(Looper.getMainLooper()).post(post)
    }

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text)
}
