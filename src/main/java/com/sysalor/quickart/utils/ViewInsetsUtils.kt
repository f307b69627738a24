package com.sysalor.quickart.utils

import android.app.Dialog
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps content clear of the system bars when drawing edge to edge: padding follows the bars'
 * insets, on top of the padding the view had.
 */
object ViewInsetsUtils {

    /**
     * Pads the view by the system-bar insets (top, sides, and bottom unless applyBottom is false),
     * plus extraBottom pixels at the bottom.
     */
    @JvmStatic
    @JvmOverloads
    fun applyInsetsToView(view: View, extraBottom: Int = 0, applyBottom: Boolean = true) {
        val start = view.paddingLeft
        val top = view.paddingTop
        val end = view.paddingRight
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                start + bars.left,
                top + bars.top,
                end + bars.right,
                bottom + extraBottom + if (applyBottom) bars.bottom else 0
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Lets the dialog's window draw edge to edge and pads its content by the bars' insets. */
    @JvmStatic
    fun applyInsetsToDialog(dialog: Dialog) {
        val window = dialog.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val content = window.decorView.findViewById<View>(android.R.id.content) ?: return
        applyInsetsToView(content, 0)
    }

    /** Sets the bottom padding to basePadding plus the navigation-bar inset. */
    @JvmStatic
    fun applyBottomInset(view: View, basePadding: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePadding + bars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic
    fun applyBottomPadding(view: View, basePadding: Int) = applyBottomInset(view, basePadding)
}
