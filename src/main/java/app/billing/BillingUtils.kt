/*
 * Collects Play Billing helpers, an okhttp DNS override, an emoji-aware text measurer and a
 * rating-prompt trigger in one class. The billing functions in the companion all start from
 * BillingHolder.client and stop early, with no callback, when it is null. Those that take a
 * PurchaseCallback store it on the client before any product or purchase lookup, so later results
 * reach it. Product details are looked up first in client.productDetailsList and only then
 * fetched, through client.getProductDetails or a blocking poll of queryProductDetailsAsync. The
 * auto-pay functions find an active purchase that productProvider.isAtuProduct accepts, post its
 * token as JSON to PayHelper endpoints, and read an AutoPayStatus in which retCode 1 alone means
 * success.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiSpan
import billing.BillingHolder
import billing.PurchaseCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.sysalor.googlepay.data.AutoPayStatus
import com.sysalor.googlepay.data.Product
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import com.sysalor.quickart.utils.SpUtil
import com.google.gson.Gson
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup
import common.AppInfo
import common.Logger
import io.reactivex.functions.Consumer
import okhttp3.Dns
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Arrays

/**
 * Acts as both an okhttp Dns and an RxJava Consumer; kind only changes what toString returns, with
 * 18 giving a fixed label and any other value the default Object text.
 */
class BillingUtils(@JvmField val kind: Int) :
    Dns,
    Consumer<Any?> {

    /**
     * Fixes kind at 14, which toString treats like any value other than 18; the group argument is
     * not kept.
     */
    constructor(group: TimeLineViewGroup) : this(14)

    /**
     * Accepts and discards every value, so a subscription given this Consumer ignores its
     * emissions.
     */
    override fun accept(value: Any?) {
    }

    /**
     * Returns the shared SubscriptionDatabase, creating it at most once with double-checked
     * locking on this instance. The unlocked read skips the lock once a database exists, and the
     * second read inside the lock stops two threads that both saw null from each creating one.
     */
    fun getSubscriptionDatabase(context: Context?): SubscriptionDatabase? {
        var instance = SubscriptionDatabase.instance
        if (instance == null) {
            synchronized(this) {
                instance = SubscriptionDatabase.instance
                if (instance == null) {
                    // The application context outlives any Activity passed in. With a null
                    // context, or a null applicationContext, nothing is created and null is
                    // returned, so a later call with a valid context can still create the
                    // database.
                    val appContext: Context? = context?.applicationContext
                    instance = null
                    if (appContext != null) {
                        instance = SubscriptionDatabase.getInstance(appContext)
                    }
                    // The result, null included, is written to the static field, so later unlocked
                    // reads see a created database without taking the lock.
                    SubscriptionDatabase.instance = instance
                }
            }
        }
        return instance
    }

    /**
     * Width comes straight from EmojiSpan.getSize, and currentWidth is not read; the null
     * font-metrics argument means no metrics are filled in.
     */
    fun getEmojiSpanWidth(
        currentWidth: Int,
        paint: TextPaint,
        span: EmojiSpan,
        text: Spanned,
        start: Int,
        end: Int,
    ): Int {
        return span.getSize(paint, text, start, end, null)
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 12.4 becomes 12.9 and gives 12, while 12.5
     * becomes 13.0 and gives 13. currentWidth is not read.
     */
    fun getTextWidth(
        currentWidth: Int,
        paint: TextPaint,
        text: CharSequence,
        start: Int,
        end: Int,
    ): Int {
        return (paint.measureText(text, start, end) + 0.5).toInt()
    }

    /**
     * Measures the width of [text], taking the size of emoji spans from the spans themselves
     * once EmojiCompat has loaded.
     */
    @Suppress("UNCHECKED_CAST")
    fun getEmojiAwareTextWidth(
        helper: EmojiSpanRanges,
        paint: TextPaint,
        text: String,
    ): Int {
        // If EmojiCompat has not finished loading, the method skips to the plain measurement at
        // the end.
        val manager = EmojiCompat.get()
        if (manager.loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Get the Spanned version of the text.
            val charSequence =
                EmojiCompat.get().process(text, 0, text.length)
            if (charSequence is Spanned) {
                val spanned = charSequence
                val spans =
                    spanned.getSpans(0, charSequence.length, EmojiSpan::class.java)

                // The helper's four arrays are reused across calls and replaced together only when
                // there are more spans than they hold. With no spans, nothing is allocated.
                if (spans.size > 0) {
                    val cachedSpans = helper.spans as Array<EmojiSpan?>?
                    if (cachedSpans == null ||
                        cachedSpans.size < spans.size
                    ) {
                        helper.spans = arrayOfNulls<EmojiSpan>(spans.size)
                        helper.starts = IntArray(spans.size)
                        helper.ends = IntArray(spans.size)
                        helper.flags = IntArray(spans.size)
                    }
                }
                // count is rebuilt from zero. The old count is kept so that stale entries past the
                // new end can be cleared below.
                val prevNumberOfSpanRanges = helper.count
                helper.count = 0
                for (j in spans.indices) {
                    val span = spans[j]
                    val start = spanned.getSpanStart(span)
                    val end = spanned.getSpanEnd(span)

                    // Empty spans are skipped.
                    if (start == end) {
                        continue
                    }
                    // Non-empty spans are packed at the front, so j and helper.count differ once a
                    // span is skipped. The arrays always have room because count never exceeds
                    // spans.size.
                    val flag = spanned.getSpanFlags(span)
                    (helper.spans as Array<EmojiSpan?>)[helper.count] = span
                    (helper.starts as IntArray)[helper.count] = start
                    (helper.ends as IntArray)[helper.count] = end
                    (helper.flags as IntArray)[helper.count] = flag
                    helper.count += 1
                }
                // Only the span slots are cleared, which drops references to spans from an earlier
                // text. The int arrays keep old values past count, and the loops below never read
                // them.
                if (helper.count < prevNumberOfSpanRanges) {
                    Arrays.fill(
                        helper.spans as Array<EmojiSpan?>,
                        helper.count,
                        prevNumberOfSpanRanges,
                        null,
                    )
                }
                // Walks the text in segments cut at every span boundary and adds either a span's
                // size or a measured text width for each segment. Example: length 6 with one span
                // at 2 to 4 gives 0-2 measured as text, 2-4 sized by the span, and 4-6 as text,
                // and the three widths are summed.
                if (helper.count != 0) {
                    var lastIndexedPos = 0
                    var lastAdvance = 0
                    val length = text.length
                    while (lastIndexedPos < length) {
                        // The next cut is the nearest span start or end strictly after
                        // lastIndexedPos, or the end of the text if none remains. Because the cut
                        // is always larger than lastIndexedPos, the loop always advances.
                        var nextIndexedPos: Int = length
                        for (j in 0 until helper.count) {
                            val start: Int = (helper.starts as IntArray)[j]
                            val end: Int = (helper.ends as IntArray)[j]
                            if (start > lastIndexedPos && start < nextIndexedPos) {
                                nextIndexedPos = start
                            }
                            if (end > lastIndexedPos && end < nextIndexedPos) {
                                nextIndexedPos = end
                            }
                        }
                        nextIndexedPos = Math.min(nextIndexedPos, length)
                        var span: EmojiSpan? = null
                        // Use the last span that overlaps this range.
                        for (j in 0 until helper.count) {
                            val start: Int = (helper.starts as IntArray)[j]
                            val end: Int = (helper.ends as IntArray)[j]
                            // A span overlaps the segment when it starts before the segment's end
                            // and ends after its start.
                            if (start < nextIndexedPos && end > lastIndexedPos) {
                                span = (helper.spans as Array<EmojiSpan?>)[j]
                            }
                        }
                        // Offsets refer to charSequence, the text EmojiCompat returned with spans
                        // attached, and are passed on to that text.
                        lastAdvance +=
                            if (span != null) {
                                getEmojiSpanWidth(
                                    lastAdvance,
                                    paint,
                                    span,
                                    charSequence,
                                    lastIndexedPos,
                                    nextIndexedPos,
                                )
                            } else {
                                getTextWidth(
                                    lastAdvance,
                                    paint,
                                    charSequence,
                                    lastIndexedPos,
                                    nextIndexedPos,
                                )
                            }
                        lastIndexedPos = nextIndexedPos
                    }
                    return lastAdvance
                }
            }
        }

        // Reached when EmojiCompat is not loaded, when the processed text is not Spanned, or when
        // no non-empty emoji span was found.
        return getTextWidth(
            0,
            paint,
            text,
            0,
            text.length,
        )
    }

    /**
     * Resolves one fixed hostname to a fixed literal address, which getByName parses without a
     * network lookup. Every other name goes to the system resolver, whose UnknownHostException
     * propagates to okhttp.
     */
    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        return if (hostname == "gateway.service.example") {
            listOf(InetAddress.getByName("203.0.113.7"))
        } else {
            Dns.SYSTEM.lookup(hostname)
        }
    }

    override fun toString(): String =
        when (kind) {
            18 -> "EmptyConsumer"
            else -> super.toString()
        }

    companion object {

        /**
         * 启动购买流程
         *
         * @param activity WeakReference<Activity>
         * @param productId String
         * @param productType String
         * @param accountId String
         * @param profileId String
         * @param purchaseListener PurchaseListener
         */
        @JvmStatic
        fun launchPurchase(
            activity: WeakReference<Activity?>,
            productId: String,
            productType: String,
            accountId: String,
            profileId: String,
            purchaseListener: PurchaseCallback,
        ) {
            // Returns silently, without calling purchaseListener, when no billing client exists.
            val client = BillingHolder.client ?: return
            // registerDevice and beforePayment run before the product is known, so they fire even
            // when the purchase stops early below. The listener also stays set on the client in
            // that case.
            client.paymentListener?.registerDevice()
            client.paymentListener?.beforePayment(0)
            client.purchaseListener = purchaseListener

            // Cache entries are pairs of product type and details, and both the type and the id
            // must match here.
            var productDetails: ProductDetails? =
                client.productDetailsList.firstOrNull {
                    it.first == productType && it.second.productId == productId
                }?.second

            if (productDetails == null) {
                productDetails = client.getProductDetails(productId, productType)
            }
            // A product that cannot be found ends the call without telling purchaseListener.
            if (productDetails == null) {
                return
            }
            // purchasingProduct is set before the flow parameters are built and is not cleared on
            // the early returns below.
            client.purchasingProduct = productDetails

            var paramsList: List<BillingFlowParams.ProductDetailsParams>? = null
            // The branch uses the details' own productType, not the productType argument; for
            // cached entries the match above makes the two equal.
            if (productDetails.productType == "subs") {
                // Subscriptions use the first offer.
                val selectedOffer = productDetails.subscriptionOfferDetails?.firstOrNull()
                // A subscription with no offer details leaves paramsList null, which ends the call
                // below without a flow. An offer with an empty token throws instead.
                if (selectedOffer != null) {
                    val offerToken = selectedOffer.offerToken
                    if (TextUtils.isEmpty(offerToken)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    paramsList = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails).setOfferToken(offerToken).build()
                    )
                }
            } else {
                paramsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                )
            }

            if (paramsList == null) {
                return
            }
            // reportPayment runs once the flow parameters exist but before the Activity check, so
            // it is reported even if the Activity has been collected.
            client.paymentListener?.reportPayment()

            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(ArrayList(paramsList))
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(profileId)
                .build()
            // The Activity is held weakly. If it has been garbage-collected, no flow is launched
            // and no callback is made.
            val currentActivity = activity.get()
            if (currentActivity != null) {
                client.billingClient.launchBillingFlow(currentActivity, flowParams)
            }
        }

        /**
         * Returns the auto-pay balance threshold for the first active purchase accepted as an auto
         * top-up product, or 0 on every failure, so callers cannot tell a failure from a real
         * threshold of 0. PayHelper.post hands back the body directly, so the call waits on the
         * network. The main-thread check below runs only when BillingHolder.isDebug is true.
         */
        @JvmStatic
        fun queryAutoPayThreshold2(): Int {
            // pointId is read before the client check and is sent with the request.
            val pointId = AppInfo.getPointId()

            val client = BillingHolder.client ?: return 0

            if (BillingHolder.isDebug && Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException(
                    "queryAutoPayThreshold() must not be called on the main thread. Use Thread, Coroutines with Dispatchers.IO, or a background executor.",
                )
            }

            val productId = ""
            // With productId empty, the lookup takes the first active purchase whose first product
            // id the productProvider accepts. A missing provider rejects every purchase, and a
            // purchase with no products is checked as an empty id.
            val autoPayPurchase =
                client.queryActivePurchases().firstOrNull { (_, purchase) ->
                    if (productId.isNotEmpty()) {
                        if (purchase.products[0] != productId) {
                            return@firstOrNull false
                        }
                        val checker = client.productProvider ?: return@firstOrNull false
                        // 检查是否包含 ATU 商品
                        checker.isAtuProduct(purchase.products.getOrNull(0) ?: "")
                    } else {
                        val checker = client.productProvider ?: return@firstOrNull false
                        // 检查是否包含 ATU 商品
                        checker.isAtuProduct(purchase.products.getOrNull(0) ?: "")
                    }
                }?.second

            if (autoPayPurchase == null) {
                Logger.log("No ATU purchase found for productId: $productId")
                return 0
            }
            // A purchase with no product ids ends here with 0 and no log line.
            val purchaseProductId = autoPayPurchase.products.getOrNull(0) ?: return 0
            val purchaseToken = autoPayPurchase.purchaseToken
            if (purchaseToken.isEmpty()) {
                Logger.log("Purchase token is empty")
                return 0
            }

            // Any exception from the post or from JSON parsing is logged by the catch below and
            // turned into 0.
            try {
                val params =
                    hashMapOf<String, Any?>(
                        "productId" to purchaseProductId,
                        "purchaseToken" to purchaseToken,
                        "pointId" to pointId,
                    )

                // Add common parameters
                params.putAll(PayHelper.getCommonParams())

                val url = PayHelper.baseUrl + "googlePay/getAutoPayPurchaseThreshold.html"
                // The common parameters are merged after the three request keys, so a common key
                // with the same name replaces that value in the posted JSON.
                val responseBody = PayHelper.post(url, Gson().toJson(params))

                if (responseBody.isEmpty()) {
                    Logger.log("Empty response from server")
                    return 0
                }

                val status: AutoPayStatus? = Gson().fromJson(responseBody, AutoPayStatus::class.java)
                if (status == null) {
                    Logger.log("Failed to parse AutoPay threshold response: $responseBody")
                    return 0
                }

                // retCode 1 is the only success value. Example: retCode 1 with balanceThreshold
                // 500 returns 500, while retCode 0 logs retMsg and returns 0.
                if (status.retCode == 1) {
                    val threshold = status.balanceThreshold
                    Logger.log("AutoPay threshold queried successfully. Threshold: $threshold")
                    return threshold
                }
                Logger.log("AutoPay threshold query failed with code: ${status.retCode}, msg: ${status.retMsg}")
                return 0
            } catch (e: Exception) {
                Logger.log("Exception while querying AutoPay threshold: ${e.message}")
                return 0
            }
        }

        /**
         * Finds details for one product, from the client cache or else through a blocking query of
         * about two seconds, and converts them to Product. It returns null for an empty argument,
         * a missing client or no details found.
         */
        @JvmStatic
        fun queryProductDetails(
            googlePrdId: String?,
            googlePrdType: String?,
        ): Product? {
            if (googlePrdId.isNullOrEmpty() || googlePrdType.isNullOrEmpty()) {
                return null
            }

            val client = BillingHolder.client ?: return null

            // 1. 从缓存中获取
            var details: ProductDetails? =
                client.productDetailsList.firstOrNull {
                    // Unlike launchPurchase, the cached type is not compared, so a cached entry of
                    // another type with the same id is accepted.
                    it.second.productId == googlePrdId
                }?.second

            // 2. 如果缓存中没有，同步查询
            if (details == null) {
                val productList =
                    listOf(googlePrdId to googlePrdType).map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it.first)
                            .setProductType(it.second)
                            .build()
                    }

                val queryParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()

                // Stays -999 until the billing callback answers.
                var resultCode = -999
                val detailsList = ArrayList<ProductDetails>()

                // The -999 sentinel above means no answer yet. The callback fills detailsList and
                // sets resultCode, and the loop below polls resultCode every 5 ms until it changes
                // or 2000 ms pass.
                client.billingClient.queryProductDetailsAsync(queryParams) { billingResult, result ->
                    // 保存结果
                    detailsList.addAll(result.productDetailsList)
                    resultCode = billingResult.responseCode
                }

                // 同步等待逻辑，2秒超时
                val start = System.currentTimeMillis()
                // If the callback has not run when the time runs out, detailsList is empty and
                // null is returned. The response code is not checked afterwards, so any returned
                // details are used whatever the code.
                while (resultCode == -999 && (System.currentTimeMillis() - start) < 2000L) {
                    // 保持短暂休眠，避免CPU空转
                    SystemClock.sleep(5L)
                }

                Logger.log("productDetails:" + Gson().toJson(detailsList))
                // The first returned details are taken; the query asks for a single product.
                details = detailsList.firstOrNull()
            }

            if (details == null) {
                return null
            }

            // 3. 将 ProductDetails 转换为 Product 对象
            return androidx.work.impl.model.e_2.y(details)
        }

        /**
         * Shows the rating dialog when the stored count is exactly 1 or 3 and ratingResult is
         * below 5, at most once per count because each count has its own stored flag. Example:
         * count 3 and ratingResult 2 pick third_time_rating_shown; if that flag is false, the
         * dialog shows and the flag is set, so a later call with count 3 does nothing. A count of
         * 2 never shows it.
         */
        @JvmStatic
        fun showRatingPromptIfNeeded(context: Context) {
            val createImageCount = SpUtil.getInt(0, "createImageTimesOneDay")
            val ratingResult = SpUtil.getInt(0, "ratingResult")

            val isFirstTime = createImageCount == 1
            val isTargetAnniversary = isFirstTime || createImageCount == 3
            val canRate = ratingResult < 5

            if (isTargetAnniversary && canRate) {
                // Separate keys, so the prompt can show once for each count
                val key =
                    if (isFirstTime) "first_time_rating_shown"
                    else "third_time_rating_shown"

                val isShown = SpUtil.getBoolean(key, false)
                if (!isShown) {
                    val dialog =
                        RatingAskDialog(
                            context,
                            "评分_弹框触发_绘制完成时",
                            null,
                            null,
                        )
                    // The flag is written right after show, whether or not the user answers the
                    // dialog.
                    dialog.show()
                    // Mark as shown
                    SpUtil.put(key, true)
                }
            }
        }

        /**
         * 启动自动充值购买流程
         *
         * @param activity WeakReference<Activity>
         * @param productId String
         * @param accountId String
         * @param profileId String
         * @param threshold Int
         * @param purchaseListener AutoTopUpPurchaseListener
         */
        @JvmStatic
        fun launchAutoTopUpPurchase(
            activity: WeakReference<Activity?>,
            productId: String,
            accountId: String,
            profileId: String,
            threshold: Int,
            purchaseListener: PurchaseCallback,
        ) {
            // Every path that finds a client ends in onPurchases with code 3 and starts no billing
            // flow, either because the product is missing or because it is reported as not
            // supporting auto top-up. Without a client, the call returns with no callback.
            val client = BillingHolder.client ?: return
            // Unlike launchPurchase, beforePayment is not called here.
            client.paymentListener?.registerDevice()
            client.purchaseListener = purchaseListener

            // The cache match is by id only, and the fallback fetch always asks for an in-app
            // product.
            var productDetails: ProductDetails? =
                client.productDetailsList.firstOrNull {
                    it.second.productId == productId
                }?.second
            if (productDetails == null) {
                productDetails = client.getProductDetails(productId, "inapp")
            }
            if (productDetails == null) {
                client.purchaseListener?.onPurchases(
                    3,
                    "Product not found",
                    "Product $productId not available",
                )
                return
            }
            // purchasingProduct is set even though no billing flow follows.
            client.purchasingProduct = productDetails

            // The offer that carries auto top-up information: Play Billing 8.3.0 (the served
            // library) has no auto top-up offers, so every product answers not supported.
            client.purchaseListener?.onPurchases(
                3,
                "AutoTopUp not supported",
                "Product $productId does not support AutoTopUp",
            )
        }

        /**
         * Asks the server to charge the stored auto-pay purchase and reports the outcome through
         * purchaseListener.onPurchases. On retCode 1 it passes 0 with retMsg and the raw body;
         * each failure handled in the body passes -1 with a message. The post waits for its reply
         * on the calling thread.
         */
        @JvmStatic
        fun triggerAutoPay2(purchaseListener: PurchaseCallback) {
            val pointId = AppInfo.getPointId()

            // Without a client, the call returns with no callback. When BillingHolder.isDebug is
            // true, a main-thread call throws before the listener is stored.
            val client = BillingHolder.client ?: return

            if (BillingHolder.isDebug && Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("triggerAutoPay() must not be called on the main thread. Use Thread, Coroutines with Dispatchers.IO, or a background executor.")
            }

            client.purchaseListener = purchaseListener

            // Picks the first active purchase whose first product the productProvider accepts. A
            // missing provider matches none, which leads to the Invalid purchase result.
            val autoPayPurchase =
                client.queryActivePurchases().firstOrNull { (_, purchase) ->
                    // 检查是否包含 ATU 商品
                    val checker = client.productProvider ?: return@firstOrNull false
                    checker.isAtuProduct(purchase.products[0])
                }?.second

            if (autoPayPurchase == null) {
                client.purchaseListener?.onPurchases(
                    -1,
                    "Invalid purchase",
                    "AutoPay sign purchase is empty"
                )
                return
            }
            val productId = autoPayPurchase.products[0]
            val purchaseToken = autoPayPurchase.purchaseToken
            if (purchaseToken.isEmpty()) {
                client.purchaseListener?.onPurchases(-1, "Invalid token", "Purchase token is empty")
                return
            }

            try {
                Logger.log("AutoPay triggered")

                // reportPayment fires before the request is sent, so it is reported even when the
                // post fails.
                client.paymentListener?.reportPayment()
                // productType is always sent as the string 1, and purchaseTime and orderId come
                // from the purchase found above. The common parameters merged next can replace any
                // of these keys.
                val params =
                    hashMapOf<String, Any?>(
                        "productType" to "1",
                        "productId" to productId,
                        "purchaseToken" to purchaseToken,
                        "purchaseTime" to autoPayPurchase.purchaseTime,
                        "orderId" to autoPayPurchase.orderId,
                        "pointId" to pointId,
                    )

                // Add common parameters
                params.putAll(PayHelper.getCommonParams())

                val url = PayHelper.baseUrl + "googlePay/autoPayPurchaseTrigger.html"
                val responseBody = PayHelper.post(url, Gson().toJson(params))

                if (responseBody.isEmpty()) {
                    client.purchaseListener?.onPurchases(
                        -1,
                        "Empty response from server",
                        "Server returned empty response"
                    )
                    return
                }

                // The inner try catches only parsing failures and passes the raw body along.
                // Network and other errors fall to the outer catch, whose callback carries a fixed
                // detail text instead.
                try {
                    val status: AutoPayStatus? = Gson().fromJson(responseBody, AutoPayStatus::class.java)
                    if (status == null) {
                        Logger.log("Failed to parse AutoPay response: $responseBody")
                        client.purchaseListener?.onPurchases(
                            -1,
                            "Invalid response format",
                            "Failed to parse server response"
                        )
                        return
                    }

                    // Only retCode 1 counts as success; its retMsg becomes the message and the
                    // whole response body the detail.
                    if (status.retCode == 1) {
                        Logger.log("AutoPay registered successfully.")
                        client.purchaseListener?.onPurchases(
                            0,
                            status.retMsg,
                            responseBody
                        )
                    } else {
                        Logger.log("AutoPay failed with code: ${status.retCode}, msg: ${status.retMsg}")
                        client.purchaseListener?.onPurchases(
                            -1,
                            status.retMsg,
                            responseBody
                        )
                    }
                } catch (e: Exception) {
                    Logger.log("Error parsing AutoPay response: ${e.message}")
                    client.purchaseListener?.onPurchases(
                        -1,
                        "Failed to parse response: ${e.message}",
                        responseBody
                    )
                }
            } catch (e: Exception) {
                Logger.log("AutoPay exception: ${e.message}")
                client.purchaseListener?.onPurchases(
                    -1,
                    "AutoPay failed: ${e.message}",
                    "Exception during AutoPay trigger",
                )
            }
        }
    }
}
