/*
 * Routes activity results and window-inset changes for NativeTemplateCreateActivity through one
 * class, with callbackId choosing which static result handler runs. Inset handling reads and
 * writes activity state: it offsets the top bar below the status bar, records keyboard visibility
 * and pads the root above the keyboard, but padding only happens once the binding is initialized.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

internal class NativeTemplateCreateCallback(
    private val activity: NativeTemplateCreateActivity,
    private val callbackId: Int
) : ActivityResultCallback<Any?>, OnApplyWindowInsetsListener {
    /**
     * Ids 0 to 3 map to fixed handlers, and any other id, negative included, falls through to the
     * frame recrop handler; every branch casts the result to ActivityResult.
     */
    override fun onActivityResult(result: Any?) = when (callbackId) {
        0 -> NativeTemplateCreateActivity.galleryPickerResult(activity, result as ActivityResult)
        1 -> NativeTemplateCreateActivity.vipSaleResult(activity, result as ActivityResult)
        2 -> NativeTemplateCreateActivity.pointsPurchaseResult(activity, result as ActivityResult)
        3 -> NativeTemplateCreateActivity.cropResult(activity, result as ActivityResult)
        else -> NativeTemplateCreateActivity.frameRecropResult(activity, result as ActivityResult)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top.toFloat()
        if (activity.topBinding.topBar.translationY != statusBarTop) {
            activity.topBinding.topBar.translationY = statusBarTop
        }

        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        activity.imeVisible = imeVisible
        activity.updateSwipeEnabled()
        if (activity.isBindingInitialized) {
            // A visible 800 px keyboard gives padding 800, and a hidden one gives 0.
            val bottomPadding = if (imeVisible) ime.bottom else 0
            val root = activity.binding.root
            if (root.paddingBottom != bottomPadding) {
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottomPadding)
            }
            activity.binding.keyboardSpacer.visibility = View.GONE
            if (imeVisible && activity.binding.editPanel.visibility == View.VISIBLE) {
                // Posting defers the action until after the current layout pass.
                activity.binding.contentContainer.post(DeferredActionRunnable(activity, 1))
            } else if (!imeVisible && activity.isPromptInputInitialized) {
                activity.promptInput.clearFocus()
            }
        }
        // Returned unconsumed, so child views still receive the insets.
        return insets
    }
}
