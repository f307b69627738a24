/*
 * Every click dismisses the GenerateGuideDialog, whatever the kind value.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View

/** 点击时关闭所持有的对话框。 */
internal class DismissClickListener(val dialog: GenerateGuideDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
