package com.sysalor.googlepay.client

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import billing.ProductProvider
import billing.PurchaseListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.sysalor.googlepay.data.Product
import convert.toProduct
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import reporting.PaymentListener

@Suppress("MemberVisibilityCanBePrivate")
class GoogleBillingClient constructor(
    private val context: Context
) : BillingClientStateListener, PurchasesUpdatedListener {

    internal val activeSubscriptions = CopyOnWriteArrayList<Purchase>()
    internal val productCacheMap = CopyOnWriteArrayList<Pair<String, ProductDetails>>()

    var purchaseListener: PurchaseListener? = null
    var paymentListener: PaymentListener? = null
    var productProvider: ProductProvider? = null
    var purchasingProduct: ProductDetails? = null

    private val deviceAccountId = "jrxc_" + Settings.System.getString(context.contentResolver, Settings.System.ANDROID_ID)
    private val billingClient: BillingClient

    init {
        billingClient = BillingClient.newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    @Volatile
    private var purchasesQueried = false
    private var setupResponseCode: Int = 0

    fun queryActivePurchases(): ArrayList<Purchase> {
        val purchases = arrayListOf<Purchase>()

        // query subscription
        val subsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        var call = 0 // Number of call backs
        billingClient.queryPurchasesAsync(subsParams) { _, list ->
            purchases += list
            call++
        }

        // query inapp
        val inappParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryPurchasesAsync(inappParams) { _, list ->
            purchases += list
            call++
        }

        val ms0 = System.currentTimeMillis()
        // Wait for both queries, at most 5 seconds
        while (call < 2 && System.currentTimeMillis() - ms0 < 5000) {
            SystemClock.sleep(10)
        }
        return purchases
    }

    override fun onBillingServiceDisconnected() {
        // ignore
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        setupResponseCode = billingResult.responseCode
        if (setupResponseCode == 0) {
            CoroutineScope(Dispatchers.IO).launch {
                queryPurchases()
                queryProductDetails()
            }
        }
    }

    companion object {
        internal fun GoogleBillingClient.queryProductDetails() {
            var call = 0
            val skuWithTypeMap = ConcurrentHashMap<String, String>()
            val skuWithTypeMap2 = ConcurrentHashMap<String, String>()

            productProvider?.products()?.apply {
                forEach {
                    val skuType = it.value.second
                    val productId = it.value.first

                    if (skuType == BillingClient.ProductType.SUBS) {
                        skuWithTypeMap[productId] = skuType
                    } else {
                        skuWithTypeMap2[productId] = skuType
                    }
                }
            }

            // query subscription product details
            val productParamList = arrayListOf<QueryProductDetailsParams.Product>()
            skuWithTypeMap.forEach { (id, type) ->
                val builder = QueryProductDetailsParams.Product.newBuilder()
                builder.setProductId(id)
                builder.setProductType(type)
                productParamList.add(
                    builder.build()
                )
            }
            if (productParamList.isNotEmpty()) {
                billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().apply {
                        setProductList(productParamList)
                    }.build()
                ) { _, list ->
                    productCacheMap.addAll(list.map { it.productId to it })
                    call += 1
                }
            }

            // query inapp product details
            val productParamList2 = arrayListOf<QueryProductDetailsParams.Product>()
            skuWithTypeMap2.forEach { (id, type) ->
                val builder = QueryProductDetailsParams.Product.newBuilder()
                builder.setProductId(id)
                builder.setProductType(type)
                productParamList2.add(
                    builder.build()
                )
            }
            if (productParamList2.isNotEmpty()) {
                billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().apply { setProductList(productParamList2) }.build()
                ) { _, list ->
                    productCacheMap.addAll(list.map { it.productId to it })
                    call += 1
                }
            }
        }

        internal fun GoogleBillingClient.queryPurchases() {
            var call = 0

            // 1. owned subscriptions
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { _, list ->
                activeSubscriptions.addAllAbsent(list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED })
                call += 1
                if (call >= 2) purchasesQueried = true
            }

            // 2. owned inapp products
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { _, list ->
                activeSubscriptions.addAllAbsent(list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && productProvider?.isConsumableProduct(it.products[0]) != true })
                call += 1
                if (call >= 2) purchasesQueried = true
            }
        }
    }

    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        scope.launch { scope.block() }
    }

    fun getProductDetails(productId: String, productType: String): ProductDetails? {
        val params = QueryProductDetailsParams.newBuilder().apply {
            setProductList(
                arrayListOf(
                    QueryProductDetailsParams.Product.newBuilder().apply {
                        setProductId(productId)
                        setProductType(productType)
                    }.build(),
                )
            )
        }.build()

        var call = -999
        val productDetails: ArrayList<ProductDetails> = arrayListOf()
        billingClient.queryProductDetailsAsync(params) { billingResult, list ->
            productDetails.addAll(list)
            call = billingResult.responseCode // get response code
        }
        val ms0 = System.currentTimeMillis()
        while (call == -999 && System.currentTimeMillis() - ms0 < 2000) {
            SystemClock.sleep(5)
        }
        return if (productDetails.isEmpty()) {
            null
        } else {
            productDetails[0]
        }
    }

    /**
     * Returns whether there are active purchases, waiting synchronously for the billing connection
     */
    fun hasActivePurchases(): Boolean {
        val retry = 2000
        return if (purchasesQueried) {
            activeSubscriptions.isNotEmpty()
        } else {
            if (billingClient.isReady) {
                queryActivePurchases().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            } else {
                val ms0 = System.currentTimeMillis()
                var isReady = false
                while (System.currentTimeMillis() - ms0 <= retry && !isReady) {
                    SystemClock.sleep(50)
                    isReady = billingClient.isReady
                }
                if (isReady) {
                    hasActivePurchases()
                } else {
                    startConnection()
                    false
                }
            }
        }
    }

    fun startConnection() {
        // connect only when not connected yet
        if (!billingClient.isReady) {
            purchasesQueried = false
            billingClient.startConnection(this)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMsg = billingResult.debugMessage

        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // ITEM_ALREADY_OWNED
            purchaseListener?.onPurchases(
                5,
                debugMsg,
                "failure: the item is already owned."
            )
            return
        }

        when {
            // Billing API  Error
            list.isNullOrEmpty() -> {
                purchaseListener?.onPurchases(
                    1,
                    debugMsg,
                    "failure: MutableList<Purchase> is null"
                )
            }
            // Billing API version is not Supported for the type requested
            responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                purchaseListener?.onPurchases(
                    2,
                    debugMsg,
                    "failure: feature not supported or service disconnected"
                )
            }
            // Network Connection down
            responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                purchaseListener?.onPurchases(
                    2,
                    debugMsg,
                    "failure: feature not supported or service disconnected"
                )
            }
            // Success to pay
            responseCode == BillingClient.BillingResponseCode.OK -> {
                activeSubscriptions += list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && productProvider?.isConsumableProduct(it.products[0]) != true }

                list.forEach { purchase ->
                    purchaseListener?.onPurchases(
                        -2,
                        "pay success and verifying",
                        "verify : start verify purchase"
                    )

                    val productTypePurchase = when {
                        purchasingProduct != null && purchasingProduct?.productId == purchase.products[0] && purchasingProduct?.productType != null -> purchasingProduct?.productType.orEmpty()
                        else -> productCacheMap.firstOrNull {
                            it.second.productId == purchase.products[0]
                        }?.second?.toProduct().let {
                            when (it?.type == BillingClient.ProductType.SUBS) {
                                true -> BillingClient.ProductType.SUBS
                                else -> BillingClient.ProductType.INAPP
                            }
                        }
                    }

                    val purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED

                    if (purchased) {
                        when (productTypePurchase) {
                            BillingClient.ProductType.SUBS -> { // Subscription: Need confirm to google after success
                                acknowledgePurchase(purchase)
                            }
                            BillingClient.ProductType.INAPP -> {
                                consumePurchase(purchase)
                            }
                        }

                        CoroutineScope(Dispatchers.IO).launch {
                            val orderId = purchase.orderId

                            activeSubscriptions.find { it.orderId == orderId }
                                ?.apply {
                                    activeSubscriptions.remove(this)
                                }?.also {
                                    activeSubscriptions += purchase
                                } ?: kotlin.run {
                                activeSubscriptions += purchase
                            }
                        }
                    }

                    // Report purchases made with this device's account id
                    val obfuscatedAccountId = purchase.accountIdentifiers?.obfuscatedAccountId
                    if (obfuscatedAccountId != null && obfuscatedAccountId.contains(deviceAccountId)) {
                        paymentListener?.reportPurchase(productTypePurchase, purchase)
                    }
                }
            }
            // User press back or any other slow
            responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                purchaseListener?.onPurchases(
                    1,
                    debugMsg, "failure: user canceled"
                )
            }
            else -> {
                purchaseListener?.onPurchases(
                    1,
                    debugMsg, "failure: unKnow error"
                )
            }
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.isAcknowledged.not()) {
            val params = AcknowledgePurchaseParams.newBuilder().apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()
            billingClient.acknowledgePurchase(params, ResultDialog(this, purchase))
        }
    }

    private fun consumePurchase(purchase: Purchase) {
        if (productProvider?.isConsumableProduct(purchase.products[0]) == true) {
            val params = ConsumeParams.newBuilder().apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()
            billingClient.consumeAsync(params, ResultDialog(this, purchase))
        } else {
            acknowledgePurchase(purchase)
        }
    }

    fun fetchActive() {
        if (billingClient.isReady) {
            launch {
                queryPurchases()
                queryProductDetails()
            }
        } else {
            launch { startConnection() }
        }
    }
}
