/*
 * Forwards a click on a studio item to the adapter: action 0 calls onItemClick, and any other
 * action calls onItemActionClick.
 */
package com.sysalor.quickart.ui.activity.studio

import android.view.View

class StudioItemClickListener(
    private val adapter: StudioAdapter,
    private val item: NativeStudioWork,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> adapter.onItemClick.invoke(item)
            else -> adapter.onItemActionClick.invoke(item)
        }
    }
}
