/*
 * Runnable whose action depends on kind: 0 finishes the target Activity together with every
 * activity below it sharing its affinity, and any other value stops the DimDialog's dim animation
 * and then dismisses that dialog.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Activity

/** 按 kind 执行所捕获对象的相应动作。 */
internal class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as Activity).finishAffinity()
            else -> (target as DimDialog).run {
                // The animator is cancelled and cleared before dismissSafely so a running
                // animation does not keep driving a dialog that is closing.
                dimAnimator?.cancel()
                dimAnimator = null
                dismissSafely()
            }
        }
    }
}
