package core

import com.sysalor.quickart.ui.activity.autotopup.AtuProduct
import com.sysalor.quickart.ui.activity.purchase.AtuDialogProduct
import com.sysalor.quickart.ui.activity.purchase.IapProductEntity

/** Builds the auto top-up dialog's tiles from the purchase page's ATU products. */
object AtuDialogHelper {
    /**
     * One tile per product, in order: its points plus promo points plus [extraBonus] (the ATU
     * extra); the last, largest pack is marked best. Each tile keeps the product it pays with.
     */
    @JvmStatic
    fun buildDialogItems(extraBonus: Int, products: List<IapProductEntity>): List<AtuDialogProduct> {
        val bonus = extraBonus.coerceAtLeast(0)
        return products.mapIndexed { index, product ->
            AtuDialogProduct(
                product = product,
                dialogProduct = AtuProduct(
                    amount = product.count + product.pointPromoNumber + bonus,
                    price = product.displayVipPrice,
                    detailedPrice = product.guidePrice.ifEmpty { null },
                    bonus = bonus,
                    baseAmount = product.count,
                    iconIndex = index,
                    extraAmount = product.pointPromoNumber,
                    best = index == products.lastIndex,
                    selected = false,
                )
            )
        }
    }
}
