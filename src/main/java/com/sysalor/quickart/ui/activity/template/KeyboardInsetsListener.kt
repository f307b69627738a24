/*
 * Handles two kinds of callbacks for the template creation activity. Activity results are sent to
 * one of five handlers chosen by callbackId. Window insets move the top bar below the status bar,
 * record whether the keyboard is visible on the activity, and pad the main layout by the keyboard
 * height. They also either scroll the content or clear focus from the prompt.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

internal class KeyboardInsetsListener(
    private val activity: NativeTemplateCreateActivity,
    private val callbackId: Int
) : ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener {
    @Override
    override fun onActivityResult(result: ActivityResult) {
        // Ids 0 to 3 pick specific handlers, and any other id, including a negative one, goes to
        // the frame re-crop handler.
        when (callbackId) {
            0 -> NativeTemplateCreateActivity.onGalleryResult(activity, result)
            1 -> NativeTemplateCreateActivity.onVipSaleResult(activity, result)
            2 -> NativeTemplateCreateActivity.onPointsPurchaseResult(
                activity,
                result
            )

            3 -> NativeTemplateCreateActivity.onCropResult(activity, result)
            else -> NativeTemplateCreateActivity.onFrameRecropResult(
                activity,
                result
            )
        }
    }

    @Override
    override fun onApplyWindowInsets(
        view: View,
        windowInsetsCompat: WindowInsetsCompat
    ): WindowInsetsCompat {
        var statusTop = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val binding = activity.topBinding
        // Translation is written only when it differs from the status bar inset, so repeated inset
        // passes leave the view untouched.
        if (binding.g.getTranslationY() != statusTop.toFloat()) {
            binding.g.setTranslationY(statusTop.toFloat())
        }

        val imeInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime())
        val imeVisible = windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime())
        activity.imeVisible = imeVisible
        activity.updateViewPagerInput()
        // Inset passes can arrive before the main binding is initialized, so everything that uses
        // the main binding waits for this check. The top bar and the keyboard flag do not.
        if (activity.isBindingInitialized) {
            // For example, a keyboard inset of 800 px gives a bottom padding of 800, and a hidden
            // keyboard resets the padding to 0.
            val paddingBottom = if (imeVisible) imeInsets.bottom else 0
            val binding2 = activity.binding
            if (binding2.a.getPaddingBottom() != paddingBottom) {
                val a = binding2.a
                a.setPadding(a.getPaddingLeft(), a.getPaddingTop(), a.getPaddingRight(), paddingBottom)
            }

            activity.binding.y.setVisibility(View.GONE)
            if (imeVisible && activity.binding.k.getVisibility() == View.VISIBLE) {
                // The scroll is posted instead of run inline, so it happens after this inset pass
                // returns.
                activity.binding.contentScroll.post(TemplateActionRunnable(activity, 1))
            } else if (!imeVisible && activity.isPromptInputInitialized) {
                activity.promptInput.clearFocus()
            }
        }

        // The insets are returned as received, so other inset handling still sees them.
        return windowInsetsCompat
    }
}
