/*
 * Forwards a long press on a studio item to the adapter's onItemLongClick and consumes the event.
 */
package com.sysalor.quickart.ui.activity.studio

import android.view.View

class StudioItemLongClickListener(
    private val adapter: StudioAdapter,
    private val item: NativeStudioWork,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.onItemLongClick.invoke(item)
        return true
    }
}
