/*
 * Holds loaded products plus flags, an extra count and the default selection index.
 */
package com.sysalor.quickart.ui.activity.purchase

data class PurchaseLoadResult(
    val products: List<IapProductEntity>,
    val hasAtuProduct: Boolean,
    val hasDoublePointPro: Boolean,
    val atuExtra: Int,
    val defaultSelectIndex: Int,
)
