/*
 * Forwards a material click to the fragment by kind: 0 style click, 1 inspiration item click, 2
 * detail dialog; any other kind closes the list dialog, if open, then applies.
 */
package com.sysalor.quickart.ui.activity

import android.view.View
import com.sysalor.quickart.ui.model.MaterialBean

class ItemClickListener(
    val fragment: NativeAiVideoFragment,
    val item: MaterialBean,
    val kind: Int = 0,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.onStyleClick(item, view)
            1 -> fragment.onInspirationItemClick(item, view)
            2 -> fragment.showInspirationDetailDialog(item)
            else -> {
                fragment.inspirationListDialog?.dismiss()
                fragment.applyInspiration(item)
            }
        }
    }
}
