/*
 * Wraps a Play Billing client and serves as its setup and purchase-update listener, keeping a
 * cache of owned purchases and of queried product details paired with their product type. A
 * successful connection runs onBillingSetupFinished, which queries owned purchases and then
 * product details in the background; their results go to BillingListener objects told apart by a
 * numeric tag. Purchase-flow results arrive in onPurchasesUpdated, which reports progress codes to
 * purchaseListener, updates the purchase cache, acknowledges or consumes each purchased item and
 * reports purchases tied to this device's account id. Several methods block the caller, sleeping
 * in a loop until a counter shared with an async callback changes or a time limit passes.
 */
package com.sysalor.googlepay.client

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import billing.ProductProvider
import billing.PaymentListener
import billing.PurchaseCallback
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
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

@Suppress("MemberVisibilityCanBePrivate")
class GooglePayClient(
    private val context: Context,
    billingClientFactory: ((PurchasesUpdatedListener) -> BillingClient)? = null,
) : BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Owned purchases used by the synchronous checks. It is copy-on-write because billing
     * callbacks and IO coroutines change it while readers iterate it.
     */
    val purchases = CopyOnWriteArrayList<Purchase>()
    /** (product type, details) */
    val productDetailsList = CopyOnWriteArrayList<Pair<String, ProductDetails>>()

    var purchaseListener: PurchaseCallback? = null
    var paymentListener: PaymentListener? = null
    /**
     * Supplies the product list and the consumable, ATU and VIP checks. When it is null, no
     * product details are queried and those checks take the default branch of each null
     * comparison.
     */
    var productProvider: ProductProvider? = null
    /**
     * Product being bought. onPurchasesUpdated takes its type for a purchase whose first product
     * id matches it; when it is null or holds another id, the type is looked up in
     * productDetailsList instead.
     */
    var purchasingProduct: ProductDetails? = null

    /**
     * Purchases whose account identifier contains this string, the fixed prefix plus the device's
     * Android ID setting, are reported to paymentListener.
     */
    private val deviceAccountId = "jrxc_" + Settings.System.getString(context.contentResolver, Settings.System.ANDROID_ID)
    val billingClient: BillingClient

    init {
        // A given factory receives this object as the purchases listener, and the client it
        // returns is used. Otherwise a client is built on the application context with pending
        // one-time purchases enabled.
        billingClient = billingClientFactory?.invoke(this) ?: BillingClient.newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /**
     * Read and written across threads. When it is true, hasActivePurchases answers from the cache
     * alone; startConnection clears it before reconnecting.
     */
    @Volatile
    var purchasesQueried = false
    /**
     * Holds the result code of the last setup; 0 equals BillingResponseCode.OK.
     */
    private var setupResponseCode: Int = 0

    /** Owned purchases of both types as (product type, purchase), waiting for the answers. */
    fun queryActivePurchases(): ArrayList<Pair<String, Purchase>> {
        val purchases = arrayListOf<Pair<String, Purchase>>()

        // query subscription
        val subsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        // Both collectors share this counter. The wait loop below stops once it reaches 2, or
        // after 5 seconds.
        val call = Ref.IntRef() // Number of call backs
        val subs = ArrayList<Any>()
        billingClient.queryPurchasesAsync(subsParams, PurchaseListCollector(call, subs, 0))

        // query inapp
        val inappParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        val inapp = ArrayList<Any>()
        billingClient.queryPurchasesAsync(inappParams, PurchaseListCollector(call, inapp, 1))

        // Blocks the calling thread, polling every 10 ms, so the call can take about 5 seconds. On
        // timeout, whatever each list holds so far is returned, possibly nothing.
        val ms0 = System.currentTimeMillis()
        // Wait for both queries, at most 5 seconds
        while (call.element < 2 && System.currentTimeMillis() - ms0 < 5000) {
            SystemClock.sleep(10)
        }
        // toList takes a snapshot before the elements are cast. Subscriptions come first in the
        // result, each tagged with its product type.
        subs.toList().forEach { purchases += BillingClient.ProductType.SUBS to it as Purchase }
        inapp.toList().forEach { purchases += BillingClient.ProductType.INAPP to it as Purchase }
        return purchases
    }

    override fun onBillingServiceDisconnected() {
        // ignore
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        setupResponseCode = billingResult.responseCode
        // Only a successful setup starts the background queries. Both calls just dispatch async
        // requests, and their results come through BillingListener callbacks, not through this
        // coroutine.
        if (setupResponseCode == 0) {
            CoroutineScope(Dispatchers.IO).launch {
                queryPurchases()
                queryProductDetails()
            }
        }
    }

    companion object {
        /**
         * Declared as GooglePayClient extensions so the client is the receiver and can be passed
         * to each listener. With a null productProvider, nothing is requested.
         */
        internal fun GooglePayClient.queryProductDetails() {
            val call = Ref.IntRef()
            val skuWithTypeMap = ConcurrentHashMap<String, String>()
            val skuWithTypeMap2 = ConcurrentHashMap<String, String>()

            // Each entry's value is (product id, product type). Subscriptions go to the first map
            // and every other type to the second, and keying by id collapses duplicate ids.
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
            // A request goes out only for a non-empty group. The listeners of both groups share
            // call and are told apart by tag 0 or 1.
            if (productParamList.isNotEmpty()) {
                billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().apply {
                        setProductList(productParamList)
                    }.build(),
                    BillingListener(call, this, 0)
                )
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
                    QueryProductDetailsParams.newBuilder().apply { setProductList(productParamList2) }.build(),
                    BillingListener(call, this, 1)
                )
            }
        }

        /**
         * Fires both owned-purchase queries and returns at once. Tags 2 and 3 tell apart the
         * listeners for subscriptions and in-app items, which share call.
         */
        internal fun GooglePayClient.queryPurchases() {
            val call = Ref.IntRef()

            // 1. owned subscriptions
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build(),
                BillingListener(call, this, 2)
            )

            // 2. owned inapp products
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                    .build(),
                BillingListener(call, this, 3)
            )
        }
    }

    /**
     * Each call runs block on a fresh IO scope with a SupervisorJob, so blocks started through
     * this helper do not share a parent job.
     */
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

        val call = Ref.IntRef()
        // -999 marks "no answer yet". The loop below waits until the value changes or 2 seconds
        // pass, sleeping 5 ms between checks.
        call.element = -999
        val productDetails = ArrayList<Any>()
        billingClient.queryProductDetailsAsync(params, PurchaseListCollector(call, productDetails, 0))
        val ms0 = System.currentTimeMillis()
        while (call.element == -999 && System.currentTimeMillis() - ms0 < 2000) {
            SystemClock.sleep(5)
        }
        // Only the first returned item is used. It is added to productDetailsList, paired with its
        // own type, unless an entry with the same product id exists, so later type lookups can
        // find it.
        return if (productDetails.isEmpty()) {
            null
        } else {
            (productDetails[0] as ProductDetails).also { d ->
                if (productDetailsList.none { it.second.productId == d.productId }) productDetailsList.add(d.productType to d)
            }
        }
    }

    /**
     * Returns whether there are active purchases, waiting synchronously for the billing connection
     */
    fun hasActivePurchases(): Boolean {
        // Milliseconds to wait for the connection to become ready before giving up.
        val retry = 2000
        // With purchasesQueried set, the answer comes from the cache. Otherwise the billing
        // service is asked, and its answer is not stored in purchases.
        return if (purchasesQueried) {
            purchases.isNotEmpty()
        } else {
            if (billingClient.isReady) {
                queryActivePurchases().any { it.second.purchaseState == Purchase.PurchaseState.PURCHASED }
            } else {
                // Polls isReady every 50 ms for up to 2000 ms. If the client becomes ready, the
                // recursive call normally takes the ready branch, so the worst case blocks about 2
                // s plus the 5 s query wait. If it never becomes ready, a connection is started
                // and false is returned without waiting for it.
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

    /** Whether the product is a subscription, by the queried details or else by the strategy. */
    fun isSubscription(productId: String): Boolean {
        // Cached details take precedence. The provider is consulted only when no details are
        // cached for the id, and a null provider gives false.
        productDetailsList.firstOrNull { it.second.productId == productId }?.let {
            return it.first == BillingClient.ProductType.SUBS
        }
        return productProvider?.products()?.values?.any {
            it.first == productId && it.second == BillingClient.ProductType.SUBS
        } == true
    }

    /** Whether an owned purchase gives VIP: a subscription (not ATU) or a VIP in-app product. */
    fun isVipInApp(): Boolean {
        // May block like hasActivePurchases. The final decision reads the purchases cache and
        // checks only the first product id of each purchase. Example: a purchased subscription
        // that isAtuProduct marks true counts only if isVipInAppProduct is also true.
        if (!hasActivePurchases()) return false
        return purchases.any {
            val id = it.products[0]
            it.purchaseState == Purchase.PurchaseState.PURCHASED &&
                (isSubscription(id) && productProvider?.isAtuProduct(id) != true ||
                    productProvider?.isVipInAppProduct(id) == true)
        }
    }

    fun start() {
        startConnection()
    }

    fun startConnection() {
        // connect only when not connected yet
        if (!billingClient.isReady) {
            // Cleared so hasActivePurchases queries fresh until the flag is set again. Setup
            // results then arrive in onBillingSetupFinished.
            purchasesQueried = false
            billingClient.startConnection(this)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMsg = billingResult.debugMessage

        // Handled before the list check, so an already-owned item reports code 5 even when list is
        // null.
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
                // Checked before the response codes. Any result with no purchases ends here with
                // code 1 rather than in its own branch; for example, USER_CANCELED with a null
                // list lands here.
                purchaseListener?.onPurchases(
                    1,
                    debugMsg,
                    "failure: MutableList<Purchase> is null"
                )
            }
            // Billing API version is not Supported for the type requested
            responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                // Reached only when the list is non-empty. This branch and SERVICE_DISCONNECTED
                // both report code 2.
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
                // Purchased non-consumables enter the cache at once, and a null provider counts as
                // non-consumable. Pending purchases are left out.
                purchases += list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && productProvider?.isConsumableProduct(it.products[0]) != true }

                // Each purchase in the list triggers its own -2 "verifying" callback before its
                // type is known.
                list.forEach { purchase ->
                    purchaseListener?.onPurchases(
                        -2,
                        "pay success and verifying",
                        "verify : start verify purchase"
                    )

                    // Example: with purchasingProduct set to a subs item of the same id, the type
                    // is SUBS. With no match, the cached details decide, and an id missing from
                    // them falls to INAPP.
                    val productTypePurchase = when {
                        purchasingProduct != null && purchasingProduct?.productId == purchase.products[0] && purchasingProduct?.productType != null -> purchasingProduct?.productType.orEmpty()
                        else -> productDetailsList.firstOrNull {
                            it.second.productId == purchase.products[0]
                        }?.first.let {
                            when (it == BillingClient.ProductType.SUBS) {
                                true -> BillingClient.ProductType.SUBS
                                else -> BillingClient.ProductType.INAPP
                            }
                        }
                    }

                    val purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED

                    // Pending purchases get no acknowledge, consume or cache update. A type other
                    // than SUBS or INAPP from purchasingProduct skips both calls.
                    if (purchased) {
                        when (productTypePurchase) {
                            BillingClient.ProductType.SUBS -> { // Subscription: Need confirm to google after success
                                acknowledgePurchase(purchase)
                            }
                            BillingClient.ProductType.INAPP -> {
                                consumePurchase(purchase)
                            }
                        }

                        // Replaces a cached entry with the same order id, or appends. A
                        // non-consumable added above is thus removed and added again, while a
                        // consumable is appended here.
                        CoroutineScope(Dispatchers.IO).launch {
                            val orderId = purchase.orderId

                            purchases.find { it.orderId == orderId }
                                ?.apply {
                                    purchases.remove(this)
                                }?.also {
                                    purchases += purchase
                                } ?: kotlin.run {
                                purchases += purchase
                            }
                        }
                    }

                    // Report purchases made with this device's account id
                    val obfuscatedAccountId = purchase.accountIdentifiers?.obfuscatedAccountId
                    // Reported whatever the purchase state, pending included, with the type chosen
                    // above.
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

    /**
     * Purchases already acknowledged are skipped. The result goes to a new PurchaseAckHandler for
     * this purchase.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.isAcknowledged.not()) {
            val params = AcknowledgePurchaseParams.newBuilder().apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()
            billingClient.acknowledgePurchase(params) { PurchaseAckHandler(this, purchase).onAcknowledgeResult(it) }
        }
    }

    /**
     * Only items the provider marks consumable are consumed. Everything else, including every item
     * when productProvider is null, is acknowledged instead.
     */
    fun consumePurchase(purchase: Purchase) {
        if (productProvider?.isConsumableProduct(purchase.products[0]) == true) {
            val params = ConsumeParams.newBuilder().apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()
            billingClient.consumeAsync(params) { result, token -> PurchaseAckHandler(this, purchase).onConsumeResult(result, token) }
        } else {
            acknowledgePurchase(purchase)
        }
    }

    /**
     * When connected, reruns both queries in the background. Otherwise it starts the connection,
     * and the setup callback then runs them.
     */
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
