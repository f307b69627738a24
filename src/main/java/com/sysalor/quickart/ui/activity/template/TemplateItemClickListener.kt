/*
 * Routes item clicks: kinds 0–2 go to onClick, 3–4 go to onCrop, 5 goes to onDelete, and any other
 * kind goes to onFrameCrop.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

/** Forwards a click on [position] to the adapter callback selected by [kind]. */
class TemplateItemClickListener(
    private val owner: TemplatePhotoAdapter,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The view argument is ignored, and position is fixed when the listener is built.
        when (kind) {
            0   -> owner.onClick(position)
            1   -> owner.onClick(position)
            2   -> owner.onClick(position)
            3   -> owner.onCrop(position)
            4   -> owner.onCrop(position)
            5   -> owner.onDelete(position)
            else -> owner.onFrameCrop(position)
        }
    }
}
