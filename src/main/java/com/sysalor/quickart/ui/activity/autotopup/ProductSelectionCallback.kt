package com.sysalor.quickart.ui.activity.autotopup

/** Selects the product at [index], then re-renders the products and refreshes the price. */
internal class ProductSelectionCallback(
    private val dialog: NativeAutoTopUpDialog,
    private val index: Int,
) : (AtuProduct) -> Unit {
    /**
     * The product argument is ignored; the index fixed at construction decides the selection.
     */
    override fun invoke(p: AtuProduct) {
        dialog.selectedIndex = index
        // Rendering must follow the index update so the new selection shows.
        dialog.renderProducts()
        dialog.updatePriceSubtitle()
    }
}
