/*
 * Makes releasing the back key dismiss the VipTextHelper dialog and report action 0, like a kind-0
 * click but with no VIP check.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener(
    val dialog: VipTextHelper,
) : DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Other keys and the back key's down event return false, so they are not consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
            return false
        }
        dialog.dismiss()
        dialog.onAction(0)
        return true
    }
}
