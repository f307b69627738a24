package com.sysalor.quickart.ui.activity.gallery

import android.view.View

/**
 * Click handler for a media tile. Frame tiles always pass the click on;
 * blocked candidate tiles ignore it.
 */
internal class SelectionClickListener(
    private val canSelect: Boolean,
    private val isSelected: Boolean,
    private val adapter: MediaAdapter,
    private val item: GalleryMedium,
) : View.OnClickListener {
    /**
     * Tiles built with canSelect true and isSelected false are blocked, so their clicks are
     * dropped.
     */
    override fun onClick(v: View) {
        if (!canSelect || isSelected) {
            adapter.onClick.invoke(item)
        }
    }
}
