/*
 * Forwards a click on an action entry to that entry, after dismissing the slide guide and
 * rebinding the current item.
 */
package com.sysalor.quickart.ui.activity.studio

import android.view.View

class EntryClickListener(
    private val dialog: NativeStudioPreviewDialog,
    private val entry: ActionEntry,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismissSlideGuide()
        dialog.rebindCurrentItem()
        entry.onClick()
    }
}
