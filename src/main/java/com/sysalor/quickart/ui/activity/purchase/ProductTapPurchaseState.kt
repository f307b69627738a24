/*
 * Records which product the user tapped, its index, and the full product list.
 */
package com.sysalor.quickart.ui.activity.purchase

data class ProductTapPurchaseState(
    val selectedIndex: Int,
    val product: IapProductEntity,
    val products: List<IapProductEntity>,
)
