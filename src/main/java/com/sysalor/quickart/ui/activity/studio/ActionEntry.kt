/*
 * Holds one action button's icon resource, label and click callback.
 */
package com.sysalor.quickart.ui.activity.studio

import androidx.annotation.DrawableRes

internal data class ActionEntry(
    @DrawableRes val iconRes: Int,
    val label: String,
    val onClick: () -> Unit,
)
