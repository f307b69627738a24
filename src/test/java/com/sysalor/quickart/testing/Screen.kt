package com.sysalor.quickart.testing

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Every view under this group, depth first (the group itself not among them). */
fun ViewGroup.descendants(): List<View> =
    (0 until childCount).map { getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.descendants() ?: emptyList()) }

/** The shown text view under this view that reads [text], as the user finds it on the screen. */
fun View.shownText(text: String): TextView? = when {
    !isShown -> null
    this is TextView && this.text?.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shownText(text) }
    else -> null
}

/**
 * Taps the screen in the middle of where this view is drawn (scrolled into sight first, as the user
 * would), as a finger does: the touch goes to whatever lies on top there. Fails when the view has no
 * place on the screen.
 */
fun View.tapOnScreen() {
    check(isShown && width > 0 && height > 0) { "$this is not on the screen (${width}x$height)" }
    requestRectangleOnScreen(Rect(0, 0, width, height), true)
    val at = IntArray(2).also { getLocationInWindow(it) }
    val x = at[0] + width / 2f
    val y = at[1] + height / 2f
    check(x in 0f..rootView.width.toFloat() && y in 0f..rootView.height.toFloat()) { "$this lies off the screen at $x,$y" }
    val t = SystemClock.uptimeMillis()
    rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    runMainUntil(0) { true }
}

/** Taps the shown text [text] under this view on the screen. */
fun View.tapText(text: String) = checkNotNull(shownText(text)) { "no \"$text\" on the screen" }.tapOnScreen()
