package com.sysalor.quickart.ui.activity.template

import android.view.View
import android.widget.Toast

/** A short toast with the given text (the create screen's tag and photo hints). */
internal fun NativeTemplateCreateActivity.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** A short toast with the given string resource. */
internal fun NativeTemplateCreateActivity.toastShort(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

/** The tap feedback of the prompt's tag chips: a quick shrink and back. */
internal fun applyClickScale(view: View) {
    view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80L).withEndAction {
        view.animate().scaleX(1f).scaleY(1f).setDuration(80L).start()
    }.start()
}
