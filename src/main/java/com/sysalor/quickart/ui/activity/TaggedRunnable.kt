/*
 * Runnable whose mode picks one of two deferred actions, casting target and argument to the types
 * that action needs.
 */
package com.sysalor.quickart.ui.activity

import android.app.Dialog
import android.widget.TextView
import kotlin.jvm.internal.Ref

class TaggedRunnable(
    private val mode: Int,
    private val target: Any?,
    private val argument: Any?
) : Runnable {
    override fun run() {
        // Mode 0 runs the animated dialog close; every other mode applies the tab text gradient,
        // so the casts assume the matching argument types.
        if (mode == 0) {
            animateCloseDialog(target as Ref.ObjectRef<*>, argument as Dialog)
        } else {
            applyTabTextGradientDeferred(target as TextView, argument as NativeMainActivity)
        }
    }
}
