/*
 * Long-press toggles manage mode: it exits if already on, otherwise enters with the pressed card
 * preselected, then updates the manage bar either way.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

/** 整卡长按。 */
internal class NativeStudioFragmentAdapterItemLongClick(private val fragment: NativeStudioFragment) : (NativeStudioWork) -> Unit {
    override fun invoke(it: NativeStudioWork) {
        if (fragment.isManageMode) { fragment.setManageMode(false) } else { fragment.setManageMode(true); fragment.adapter.selectedIds.add(it.id); fragment.adapter.updateItemById(it.id); }
        fragment.updateManageBar()
    }
}
