/*
 * Runs deferred update work on a Handler: type 0 passes the dialog holder to
 * UpdateCheckSuccessListener, and any other type retries listener registration with retry set to
 * true.
 */
package com.sysalor.quickart.google.update

import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import kotlin.jvm.internal.Ref

/**
 * 处理runnable回调
 */
class UpdateRunnable(val owner: Any, val type: Int) : Runnable {
    override fun run() {
        when(type) {
            0 -> UpdateCheckSuccessListener.handle(owner as Ref.ObjectRef<BaseDialogFragment>)
            else -> (owner as UpdateServiceImpl).registerInstallListener(true)
        }
    }
}
