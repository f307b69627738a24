/*
 * Serves as a window-insets listener or as a task failure listener, and reads padding differently
 * in each role. For insets, mode 1 and mode 2 delegate to activity helpers; any other mode sets
 * bottom padding to padding plus the navigation bar's bottom inset. On failure, padding is a retry
 * count.
 */
package com.sysalor.quickart.google.firebase

import android.os.SystemClock
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.guide.NativeGuideActivity
import com.google.android.gms.tasks.OnFailureListener

class InsetsFailureHandler(
    val padding: Int,
    val mode: Int,
) : OnFailureListener,
    OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (mode) {
            1 -> NativeMainActivity.applyBottomMarginInset(padding, view, insets)
            2 -> NativeGuideActivity.onApplyTopInsets(padding, view, insets)
            else -> {
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    padding + navigationBars.bottom,
                )
                insets
            }
        }
    }

    // Here padding holds the remaining retry count
    override fun onFailure(it: Exception) {
        // Waits 300 ms on the calling thread; a handler built with 1 retries with 0, which
        // fetchConfig ignores, so the chain ends.
        SystemClock.sleep(300)
        RemoteConfigFetcher.fetchConfig(padding - 1)
    }

}
