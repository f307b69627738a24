/*
 * Click listener that calls confirm() on the wrapped ProcessDialog, whatever value type holds.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View

class DismissOnClickListener(private val dialog: ProcessDialog, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                dialog.confirm()
            }
            else -> {
                dialog.confirm()
            }
        }
    }
}
