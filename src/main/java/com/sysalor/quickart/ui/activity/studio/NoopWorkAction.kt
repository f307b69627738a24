/*
 * Work callback that accepts any NativeStudioWork and does nothing with it.
 */
package com.sysalor.quickart.ui.activity.studio

internal object NoopWorkAction : (NativeStudioWork) -> Unit {
    override fun invoke(w: NativeStudioWork) {
    }
}
