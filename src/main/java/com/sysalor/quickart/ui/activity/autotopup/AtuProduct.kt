package com.sysalor.quickart.ui.activity.autotopup

/**
 * One auto top-up choice: the points it adds (amount = baseAmount + extraAmount), its price text and
 * its bonus.
 */
data class AtuProduct(
    val amount: Int,
    val price: String,
    val detailedPrice: String?,
    val bonus: Int,
    val baseAmount: Int,
    val iconIndex: Int,
    val extraAmount: Int,
    val best: Boolean,
    val selected: Boolean,
)
