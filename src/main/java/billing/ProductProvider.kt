package billing

import java.util.concurrent.ConcurrentHashMap

/** The app's product strategy as the billing client asks it (ProductStrategy implements it). */
interface ProductProvider {
    fun isSvipProduct(productId: String): Boolean

    fun isVipInAppProduct(productId: String): Boolean

    fun isAtuProduct(productId: String): Boolean

    fun isConsumableProduct(productId: String): Boolean

    /** Key to (product id, product type). */
    fun products(): ConcurrentHashMap<String, Pair<String, String>>
}
