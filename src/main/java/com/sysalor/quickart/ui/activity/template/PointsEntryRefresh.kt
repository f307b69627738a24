/*
 * Refreshes the top points fragment when a fragment of that type is attached at fragmentTopPoints;
 * otherwise nothing happens.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFragment

internal fun NativeTemplateCreateActivity.refreshPointsEntry() {
    (supportFragmentManager.findFragmentById(R.id.fragmentTopPoints) as? NativeTopPointsEntryFragment)
        ?.refresh()
}
