package com.lornelio.colorpicker

/**
 * Told each time a picker view's color changes: fromUser when a touch changed it,
 * shouldPropagate when views bound to it should follow.
 */
fun interface ColorObserver {
    fun onColor(color: Int, fromUser: Boolean, shouldPropagate: Boolean)
}
