package billing

import java.util.concurrent.ConcurrentHashMap

/** The app's product strategy as the billing client asks it (ProductStrategy implements it). */
interface ProductProvider {
    fun isSvipProduct(productId: String): Boolean

    fun isVipInAppProduct(productId: String): Boolean

    /** The second program sells no auto top-up or point products. */
    fun isAtuProduct(productId: String): Boolean = false

    fun isConsumableProduct(productId: String): Boolean = false

    /** Key to (product id, product type). */
    fun products(): ConcurrentHashMap<String, Pair<String, String>>
}
