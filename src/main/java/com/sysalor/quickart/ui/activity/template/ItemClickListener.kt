package com.sysalor.quickart.ui.activity.template

import android.view.View

/**
 * Forwards a click on the item at [position] to the adapter callback
 * selected by [kind].
 */
class ItemClickListener(
    private val owner: LegacyTemplatePhotoAdapter, private val position: Int, private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Kinds 0 to 2 share plain click handling. Any kind above 4 or below 0 falls through to
        // frame crop.
        when (kind) {
            0, 1, 2 -> owner.onClick(position)
            3 -> owner.onCrop(position)
            4 -> owner.onDelete(position)
            else -> owner.onFrameCrop(position)
        }
    }
}
