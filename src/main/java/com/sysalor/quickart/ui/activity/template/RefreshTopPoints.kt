/*
 * Asks the top points fragment to refresh; does nothing if no NativeTopPointsEntryFragment is
 * found under that id.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFragment

internal fun refreshTopPoints(activity: NativeTemplateCreateActivity) {
    (activity.supportFragmentManager.findFragmentById(R.id.fragmentTopPoints) as? NativeTopPointsEntryFragment)
        ?.refresh()
}
