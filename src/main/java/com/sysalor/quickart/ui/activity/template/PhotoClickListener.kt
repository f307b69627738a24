/*
 * Routes clicks on a photo item to the adapter by a type code fixed at construction, passing along
 * the stored position.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

class PhotoClickListener(
    val adapter: TemplatePhotoAdapter,
    val position: Int,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Codes 0 to 2 all select the item, 3 runs the item action and 4 opens editing; any other
        // code, unknown ones included, removes the item.
        when (type) {
            TYPE_ITEM_ROOT -> adapter.onItemClick(position)
            TYPE_BUTTON -> adapter.onItemClick(position)
            TYPE_CHANGE -> adapter.onItemClick(position)
            TYPE_COPY -> adapter.onItemAction(position)
            TYPE_FLIP_ICON -> adapter.onEditClick(position)
            else -> adapter.onRemoveClick(position)
        }
    }
}

private const val TYPE_ITEM_ROOT = 0
private const val TYPE_BUTTON = 1
private const val TYPE_CHANGE = 2
private const val TYPE_COPY = 3
private const val TYPE_FLIP_ICON = 4
