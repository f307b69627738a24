package com.sysalor.quickart.ui.activity.purchase

/**
 * Describes a purchase entry point by its prefix, fromType and [NativePurchaseEntryRouting.Category].
 */
data class PurchaseEntry(
    val prefix: String,
    val fromType: String,
    val category: NativePurchaseEntryRouting.Category
) {
    /**
     * Lists all three fields in a compact form for logging.
     */
    override fun toString(): String = "Entry(prefix=$prefix, fromType=$fromType, category=$category)"
}
