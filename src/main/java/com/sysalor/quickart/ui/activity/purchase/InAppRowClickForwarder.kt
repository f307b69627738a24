/*
 * Turns a row click position into the item at that index of adapter.items and passes it to
 * onItemClick.
 */
package com.sysalor.quickart.ui.activity.purchase

import kotlin.jvm.internal.Lambda

internal class InAppRowClickForwarder(
    private val adapter: NativeInAppPurchaseAdapter
) : Lambda<Unit>(1), Function1<Int, Unit> {
    override fun invoke(pos: Int) {
        adapter.onItemClick(adapter.items[pos])
    }
}
