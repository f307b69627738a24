/*
 * Pairs an in-app purchase product with its auto-top-up dialog product.
 */
package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.quickart.ui.activity.autotopup.AtuProduct

data class AtuDialogProduct(
    val product: IapProductEntity,
    val dialogProduct: AtuProduct
)
