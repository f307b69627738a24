/*
 * Looks up the clicked position in adapter.items and hands that item to onItemClick, so pos must
 * be a valid index.
 */
package com.sysalor.quickart.ui.activity.purchase

import kotlin.jvm.internal.Lambda

internal class PlainRowClickForwarder(
    private val adapter: NativeInAppPurchaseAdapter
) : Lambda<Unit>(1), Function1<Int, Unit> {
    override fun invoke(pos: Int) {
        adapter.onItemClick(adapter.items[pos])
    }
}
