package com.sysalor.quickart.ui.dialog

/**
 * The limit tips dialog (ban codes 1420 → variant 1, 1421 → variant 2) is TwoChoiceDialog under the
 * name some callers use.
 */
typealias NativeLimitTipsDialog = TwoChoiceDialog
