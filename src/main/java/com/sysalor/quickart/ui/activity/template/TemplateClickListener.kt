/*
 * Routes a click to an adapter handler chosen by mode, using the position fixed when the listener
 * was built.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

class TemplateClickListener(
    val adapter: LegacyTemplatePhotoAdapter,
    val position: Int,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any mode other than 0 to 5 falls through to onFrameCrop.
        when (mode) {
            0 -> adapter.onClick.invoke(position)
            1, 2 -> adapter.onClick(position)
            3, 4 -> adapter.onCrop(position)
            5 -> adapter.onDelete(position)
            else -> adapter.onFrameCrop(position)
        }
    }
}
