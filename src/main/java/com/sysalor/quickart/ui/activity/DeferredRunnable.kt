/*
 * Runs one of two deferred callbacks, chosen by mode: 0 ends the dialog dim animation, and any
 * other value passes a tab's TextView to the activity.
 */
package com.sysalor.quickart.ui.activity

import android.app.Dialog
import android.view.KeyEvent
import android.widget.TextView
import kotlin.jvm.internal.Ref

class DeferredRunnable(
    val target: Any,
    val view: KeyEvent.Callback,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> AnimateCloseListener.onDimAnimationEnd(target as Ref.ObjectRef<*>, view as Dialog)
            else -> NativeMainActivity.onTabTextPosted(target as NativeMainActivity, view as TextView)
        }
    }
}
