/*
 * Routes dialog key events by kind. Kind 0 goes to NativeAiVideoFragment.onDialogKey with the
 * target callback. Other kinds treat target as a VipTextHelper: releasing back dismisses it,
 * reports action 0 and consumes the event.
 */
package com.sysalor.quickart.ui.activity

import android.content.DialogInterface
import android.view.KeyEvent
import com.sysalor.quickart.ui.activity.vip.VipTextHelper

class DialogKeyListener(val target: Any, val kind: Int) : DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = when (kind) {
        0 -> NativeAiVideoFragment.onDialogKey(target as () -> Unit, di, keyCode, event)
        else -> {
            val h = target as VipTextHelper
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                h.dismiss()
                h.onAction.invoke(0)
                true
            } else false
        }
    }
}
