/*
 * Namespace object that holds only the five-value Decision enum and has no logic.
 */
package com.sysalor.quickart.ui.dialog

object NativeExitRetainDecision {
    enum class Decision {
        NONE,
        EXIT_DIALOG_WORKING,
        POINTS_RETAIN,
        SIGNIN_RETAIN,
        EXIT_DIALOG_NORMAL
    }
}
