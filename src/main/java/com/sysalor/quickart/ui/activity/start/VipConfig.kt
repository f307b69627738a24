package com.sysalor.quickart.ui.activity.start

/**
 * What the start flow hands to the VIP sale page: where the page was opened from and the product
 * lists it offers. The defaults stand until StartPageLoader.load has finished.
 */
data class VipConfig(
    val sourceTag: String = "",
    val productIds: List<String> = emptyList(),
    val originalPrices: List<String> = emptyList(),
    val specialPrices: List<String> = emptyList(),
)
