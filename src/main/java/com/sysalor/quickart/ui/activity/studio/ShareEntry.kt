/*
 * Pairs a share option's icon resource and label with the callback run when it is tapped.
 */
package com.sysalor.quickart.ui.activity.studio

data class ShareEntry(val iconRes: Int, val label: String, val onClick: () -> Unit)
