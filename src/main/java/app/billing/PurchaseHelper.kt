package app.billing

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.inputmethod.InputConnection
import androidx.emoji2.text.p_2
import androidx.lifecycle.l0_2
import androidx.lifecycle.o0_2
import androidx.room.r_2
import callback.Callback
import com.android.billingclient.api.u_2
import com.sysalor.googlepay.client.PurchaseListCollector
import com.sysalor.googlepay.data.AutoPayStatus
import com.sysalor.googlepay.data.Product
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import com.sysalor.quickart.ui.activity.autotopup.AutoPayPurchaseListener
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import com.sysalor.quickart.utils.AppHelper
import com.google.android.datatransport.Transformer
import com.google.android.gms.internal.play_billing_eap.zzbl
import com.google.android.gms.internal.play_billing_eap.zzkk
import com.google.gson.Gson
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup
import share.intent.AppContext
import config.ApiConfig
import flow.UpdateParamsBuilder
import listener.PurchaseCallback
import mapping.Mapper
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import okio.A_2
import okio.ByteString
import params.ProductParamsBuilder
import payment.GooglePayManager
import query.ProductQueryBuilder
import query.QueryParamsBuilder
import timeline.ClipListener
import timeline.TrimListener
import viewmodel.DefaultViewModel

/**
 * Each instance keeps the Int passed to its constructor in type, and apply and toString choose
 * their behaviour from it. The two secondary constructors ignore their arguments and fix type at
 * 14 or 13. The companion functions are static and work through the shared
 * GooglePayManager.client, not through any instance.
 */
class PurchaseHelper(@JvmField val type: Int) : o0_2, androidx.customview.widget.c_2,
    androidx.profileinstaller.c_2, kotlin.coroutines.h, Mapper<Any?, Any?>, ClipListener, TrimListener,
    Transformer<Any?, Any?>, Callback<Any?> {

    /**
     * The group argument is not used. Type becomes 14, so apply takes its else branch and toString
     * falls back to the default.
     */
    constructor(group: TimeLineViewGroup) : this(14)

    /**
     * Neither argument is used. Type becomes 13, which also falls through to the else branches of
     * apply and toString.
     */
    constructor(group: TimeLineViewGroup, listener: ClipListener) : this(13)

    companion object {
        // This relative path is appended to ApiConfig.BASE_URL by triggerAutoPay2 to form the URL
        // it posts to.
        private const val AUTO_PAY_ENDPOINT = "googlePay/autoPayPurchaseTrigger.html"
        // This relative path is appended to ApiConfig.BASE_URL by queryAutoPayThreshold2.
        private const val AUTO_PAY_THRESHOLD_ENDPOINT = "googlePay/getAutoPayPurchaseThreshold.html"

        // The characters of path are written into a fresh okio buffer. That buffer and the
        // normalize flag are passed to okio.internal.e_2.d, and its A_2 result is returned
        // unchanged.
        @JvmStatic
        fun toPath(path: String, normalize: Boolean): A_2 {
            val separator: ByteString = okio.internal.e_2.a
            val buffer = okio.h()
            buffer.N0(path)
            return okio.internal.e_2.d(buffer, normalize)
        }

        // Acts only when the cursor is collapsed and the range to delete overlaps at least one p_2
        // span. The range is then widened so every overlapping span is removed whole, and the
        // deletion runs inside one batch edit. In every other case it returns false and leaves the
        // editable unchanged.
        @JvmStatic
        fun handleDeleteSurroundingText(
            connection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // A null editable or connection, or a negative length, is rejected before the
            // selection is read.
            if (editable == null || connection == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            var start = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // A missing selection, or a selection that covers text instead of a collapsed cursor,
            // returns false.
            if (start == -1 || selectionEnd == -1 || start != selectionEnd) {
                return false
            }
            var end: Int
            // When inCodePoints is true, the lengths count code points, so a surrogate pair counts
            // as one. When it is false, they count UTF-16 chars.
            if (inCodePoints) {
                // Walk back by code points; -1 marks an unpaired surrogate
                var remainingBefore = Math.max(beforeLength, 0)
                val textLength = editable.length
                // A cursor outside the text marks the start as failed, so the call returns false
                // further down.
                if (start < 0 || textLength < start || remainingBefore < 0) {
                    start = -1
                } else {
                    var waitingForHigh = false
                    // Example: the text is "a", a high surrogate, then a low surrogate, with the
                    // cursor at 3 and beforeLength 1. Index 2 is low, so waitingForHigh is set.
                    // Index 1 is high, so the count drops to 0 and start ends at 1, which takes in
                    // the whole pair.
                    while (remainingBefore > 0) {
                        start--
                        if (start < 0) {
                            // Running past the start of the text clamps start to 0. It fails
                            // instead if a low surrogate is still waiting for its high half.
                            start = if (waitingForHigh) -1 else 0
                            break
                        }
                        val ch = editable[start]
                        if (waitingForHigh) {
                            if (!Character.isHighSurrogate(ch)) {
                                start = -1
                                break
                            }
                            remainingBefore--
                            waitingForHigh = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingBefore--
                        } else if (Character.isHighSurrogate(ch)) {
                            // Walking backwards, a high surrogate seen while not waiting had no
                            // low half after it, so it is unpaired and the walk fails.
                            start = -1
                            break
                        } else {
                            waitingForHigh = true
                        }
                    }
                }

                // Walk forward by code points; -1 marks an unpaired surrogate
                var remainingAfter = Math.max(afterLength, 0)
                end = editable.length
                if (selectionEnd < 0 || end < selectionEnd || remainingAfter < 0) {
                    end = -1
                } else {
                    var position = selectionEnd
                    var waitingForLow = false
                    // The forward walk mirrors the backward one. Example: the text is a high
                    // surrogate, a low surrogate, then "b", with the cursor at 0 and afterLength
                    // 1. The high surrogate moves position to 1 and sets waitingForLow. The low
                    // surrogate brings the count to 0 and position to 2, so end is 2.
                    while (true) {
                        if (remainingAfter == 0) {
                            end = position
                            break
                        }
                        // Reaching the end of the text stops with end equal to the text length. It
                        // fails instead if a high surrogate is still waiting for its low half.
                        if (position >= end) {
                            if (waitingForLow) {
                                end = -1
                            }
                            break
                        }
                        val ch = editable[position]
                        if (waitingForLow) {
                            if (!Character.isLowSurrogate(ch)) {
                                end = -1
                                break
                            }
                            remainingAfter--
                            position++
                            waitingForLow = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingAfter--
                            position++
                        } else if (Character.isLowSurrogate(ch)) {
                            end = -1
                            break
                        } else {
                            position++
                            waitingForLow = true
                        }
                    }
                }
                // If either walk fails, the method returns without editing anything.
                if (start == -1 || end == -1) {
                    return false
                }
            } else {
                // In char mode both ends are only clamped. With start 2 and beforeLength 5, start
                // becomes 0, and the end never goes past the text length.
                start = Math.max(start - beforeLength, 0)
                end = Math.min(selectionEnd + afterLength, editable.length)
            }
            // Only spans of type p_2 that overlap the computed range count. If there are none,
            // nothing is deleted and the call returns false, even though a valid range was found.
            val spans = editable.getSpans(start, end, p_2::class.java)
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    // This widens the range so each span is deleted whole. A range of 4..5 with a
                    // span covering 3..6 becomes 3..6.
                    start = Math.min(spanStart, start)
                    end = Math.max(spanEnd, end)
                }
                // The range is clamped again after widening, so the delete stays inside the text.
                val deleteStart = Math.max(start, 0)
                val deleteEnd = Math.min(end, editable.length)
                // The single delete is wrapped in beginBatchEdit and endBatchEdit on the
                // connection.
                connection.beginBatchEdit()
                editable.delete(deleteStart, deleteEnd)
                connection.endBatchEdit()
                return true
            }
            return false
        }

        // Blocks the calling thread while it reads owned purchases and then posts synchronously to
        // the threshold endpoint. It returns balanceThreshold only when retCode is 1. Every
        // failure path returns 0, so a caller cannot tell a failure from a real threshold of 0.
        @JvmStatic
        fun queryAutoPayThreshold2(): Int {
            val pointId = AppContext.getPointId()

            val helper = GooglePayManager.client ?: return 0

            // The main-thread check runs only when GooglePayManager.checkMainThread is set. On the
            // main thread it throws instead of returning 0, because the call waits for
            // RequestSigner.post to return.
            if (GooglePayManager.checkMainThread && Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("queryAutoPayThreshold() must not be called on the main thread. Use Thread, Coroutines with Dispatchers.IO, or a background executor.")
            }

            val purchases = helper.queryOwnedPurchases()
            val atuPurchase = purchases.firstOrNull { purchase ->
                val firstProductId = purchase.products.getOrNull(0) ?: ""
                helper.mGooglePayClient?.isAtuProduct(firstProductId) == true
            }

            if (atuPurchase == null) {
                RequestSigner.log("No ATU purchase found for productId: ${""}")
                return 0
            }

            val pId = atuPurchase.products.getOrNull(0) ?: return 0
            val token = atuPurchase.purchaseToken
            if (token.isEmpty()) {
                RequestSigner.log("Purchase token is empty")
                return 0
            }

            // Any exception from building the request, posting it or parsing the reply is logged
            // and turned into 0.
            return try {
                val params = hashMapOf<String, Any?>(
                    "productId" to pId,
                    "purchaseToken" to token,
                    "pointId" to pointId
                )
                // The common params are added last, so any key they share with the three above
                // replaces that key's value.
                params.putAll(RequestSigner.commonParams())

                val url = ApiConfig.BASE_URL + AUTO_PAY_THRESHOLD_ENDPOINT
                val json = Gson().toJson(params)

                val response = RequestSigner.post(url, json)

                if (response.isEmpty()) {
                    RequestSigner.log("Empty response from server")
                    return 0
                }

                // A null parse result is handled like a failed request: it is logged and 0 is
                // returned.
                val statusResponse = Gson().fromJson(response, AutoPayStatus::class.java)
                if (statusResponse == null) {
                    RequestSigner.log("Failed to parse AutoPay threshold response: $response")
                    return 0
                }

                // Only retCode 1 counts as success. Any other code is logged together with retMsg,
                // and 0 is returned.
                if (statusResponse.retCode == 1) {
                    val threshold = statusResponse.balanceThreshold
                    RequestSigner.log("AutoPay threshold queried successfully. Threshold: $threshold")
                    threshold
                } else {
                    RequestSigner.log("AutoPay threshold query failed with code: ${statusResponse.retCode}, msg: ${statusResponse.retMsg}")
                    0
                }

            } catch (e: Exception) {
                RequestSigner.log("Exception while querying AutoPay threshold: ${e.message}")
                0
            }
        }

        // Does nothing when GooglePayManager.client is null. It registers the device and calls
        // beforePayment with the client's hook, then sets the listener and resolves the product
        // details. Finally it launches the billing flow through mBillingPurchaseHandler for the
        // activity, if that activity is still alive. If no details or params are found, it returns
        // without calling the listener.
        @JvmStatic
        fun launchPurchase(
            activity: WeakReference<Activity>,
            productId: String,
            productType: String,
            accountId: String,
            profileId: String,
            purchaseListener: PurchaseCallback
        ) {
            val helper = GooglePayManager.client

            helper?.let { _helper ->
                _helper.googlePayClient?.registerDevice()
                _helper.googlePayClient?.beforePayment(_helper.mPayHookCallback)

                // Step 1: Set purchase callback
                _helper.purchaseListener = purchaseListener

                // Step 2: Resolve product details
                val productDetails = _helper.mProductDetailsList.find {
                    // A cached pair must match on both fields: first against productType, and the
                    // c of second against productId. Only on a miss is querySubscriptionDetail
                    // asked, and a null answer from it ends the method.
                    it.first == productType && it.second.c == productId
                }?.second ?: _helper.querySubscriptionDetail(productId, productType) ?: return

                // This is stored on the shared client before any of the early returns below, so it
                // stays set even if no flow is launched.
                _helper.currentPurchasedProduct = productDetails

                // Step 3: Build product params
                val productDetailParams = mutableListOf<com.android.billingclient.api.h>()

                // When d is "subs", the offer token comes from a of the first element of i. An
                // empty token throws IllegalArgumentException to the caller. If i is null or
                // empty, no params are added. Any other value of d adds params without an offer
                // token.
                when (productDetails.d) {
                    "subs" -> {
                        productDetails.i?.firstOrNull()?.let { offer ->
                            val builder = ProductParamsBuilder()
                            builder.setProductDetails(productDetails)
                            val offerToken = offer.a
                            if (TextUtils.isEmpty(offerToken)) {
                                throw IllegalArgumentException("offerToken can not be empty")
                            }
                            builder.offerToken = offerToken
                            zzbl.zzc(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.")
                            productDetailParams.add(com.android.billingclient.api.h(builder))
                        }
                    }
                    else -> {
                        val builder = ProductParamsBuilder()
                        builder.setProductDetails(productDetails)
                        zzbl.zzc(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.")
                        productDetailParams.add(com.android.billingclient.api.h(builder))
                    }
                }

                // Returning here skips reportPayment, so it is reported only when there are params
                // to launch with.
                if(productDetailParams.isNullOrEmpty()) return

                _helper.let {
                    it.googlePayClient?.reportPayment()
                }

                // Step 4: Launch billing flow
                val flowBuilder = androidx.work.impl.model.l_2()
                val updateParams = UpdateParamsBuilder()
                updateParams.enabled = true
                flowBuilder.d = updateParams
                flowBuilder.c = ArrayList(productDetailParams)
                flowBuilder.a = accountId
                flowBuilder.b = profileId
                val billingParams = flowBuilder.e()

                // If the activity has been collected, no flow starts and the listener is never
                // called. The listener, the current product and reportPayment have still been set
                // or called by this point.
                activity.get()?.let {
                    _helper.mBillingPurchaseHandler.e(it, billingParams)
                }

            }
        }

        // Follows the same path as launchPurchase, with these differences: it does not call
        // beforePayment or reportPayment, it matches cached details by id alone, and it falls back
        // to an "inapp" query. It also reports a missing product or missing auto top-up support to
        // the listener with code 3 instead of returning silently.
        @JvmStatic
        fun launchAutoTopUpPurchase(
            activity: WeakReference<Activity>,
            productId: String,
            accountId: String,
            profileId: String,
            quantity: Int,
            purchaseListener: PurchaseCallback
        ) {
            val helper = GooglePayManager.client

            helper?.let { _helper ->
                _helper.googlePayClient?.registerDevice()

                // Step 1: Set purchase callback
                _helper.purchaseListener = purchaseListener

                // Step 2: Resolve product details
                val productDetails = _helper.mProductDetailsList.find {
                    // The cached entry's own type is ignored here. Any entry whose second has c
                    // equal to productId is used.
                    it.second.c == productId
                }?.second ?: _helper.querySubscriptionDetail(productId, "inapp")

                if (productDetails == null) {
                    _helper.purchaseListener?.onPurchases(
                        3,
                        "Product not found",
                        "Product $productId not available"
                    )
                    return
                }

                _helper.currentPurchasedProduct = productDetails

                // Step 3: Check if product supports AutoTopUp
                val offerDetails = productDetails.j?.find {
                    it.g != null
                }
                val autoTopUpDetails = offerDetails?.g

                if (autoTopUpDetails == null) {
                    _helper.purchaseListener?.onPurchases(
                        3,
                        "AutoTopUp not supported",
                        "Product $productId does not support AutoTopUp"
                    )
                    return
                }

                // Step 4: Build product params with AutoTopUp quantity
                val builder = ProductParamsBuilder()
                builder.setProductDetails(productDetails)
                // Quantity is passed on as given, with no range check here.
                builder.quantity = quantity
                zzbl.zzc(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.")
                val productDetailParams = listOf(
                    com.android.billingclient.api.h(builder)
                )

                // Step 5: Create billing flow params
                val flowBuilder = androidx.work.impl.model.l_2()
                val updateParams = UpdateParamsBuilder()
                updateParams.enabled = true
                flowBuilder.d = updateParams
                flowBuilder.c = ArrayList(productDetailParams)
                flowBuilder.a = accountId
                flowBuilder.b = profileId
                val billingParams = flowBuilder.e()

                // Step 6: Launch billing flow
                activity.get()?.let {
                    _helper.mBillingPurchaseHandler.e(it, billingParams)
                }
            }
        }

        // Blocks while it reads owned purchases and posts synchronously to the auto-pay endpoint.
        // Results reach the caller only through the listener: 0 with retMsg and the raw response
        // when retCode is 1, and -1 in every other case. When the client is null, nothing happens
        // and the listener is neither stored nor called.
        @JvmStatic
        fun triggerAutoPay2(listener: AutoPayPurchaseListener) {
            val pointId = AppContext.getPointId()

            GooglePayManager.client?.let { helper ->

                if (GooglePayManager.checkMainThread && Looper.myLooper() == Looper.getMainLooper()) {
                    throw IllegalStateException("triggerAutoPay() must not be called on the main thread. Use Thread, Coroutines with Dispatchers.IO, or a background executor.")
                }

                // The listener is stored before any check, so every outcome below is reported
                // through it.
                helper.purchaseListener = listener

                val purchases = helper.queryOwnedPurchases()
                // The target is the first owned purchase whose first product the checker accepts.
                // A null checker matches nothing, which leads to the "Invalid purchase" result.
                val target = purchases.firstOrNull { purchase ->
                    val checker = helper.mGooglePayClient
                    checker != null && checker.isAtuProduct(purchase.products[0])
                }

                if (target == null) {
                    helper.purchaseListener?.onPurchases(
                        -1,
                        "Invalid purchase",
                        "AutoPay sign purchase is empty"
                    )
                    return
                }

                val productId = target.products[0]
                val token = target.purchaseToken
                if (token.isEmpty()) {
                    helper.purchaseListener?.onPurchases(
                        -1,
                        "Invalid token",
                        "Purchase token is empty"
                    )
                    return
                }

                // The outer catch covers reportPayment, serialization and the post. The inner try
                // handles parse failures separately, so those results carry the raw response.
                try {
                    RequestSigner.log("AutoPay triggered")

                    helper.googlePayClient?.reportPayment()

                    // productType is always the string "1" here. The purchase time and order id
                    // are taken from the target purchase.
                    val params = hashMapOf<String, Any?>(
                        "productType" to "1",
                        "productId" to productId,
                        "purchaseToken" to token,
                        "purchaseTime" to target.purchaseTime,
                        "orderId" to target.orderId,
                        "pointId" to pointId
                    )
                    params.putAll(RequestSigner.commonParams())

                    val url = ApiConfig.BASE_URL + AUTO_PAY_ENDPOINT
                    val json = Gson().toJson(params)

                    val response = RequestSigner.post(url, json)

                    if (response.isEmpty()) {
                        helper.purchaseListener?.onPurchases(
                            -1,
                            "Empty response from server",
                            "Server returned empty response"
                        )
                        return
                    }

                    try {
                        val statusResponse = Gson().fromJson(response, AutoPayStatus::class.java)
                        if (statusResponse == null) {
                            RequestSigner.log("Failed to parse AutoPay response: $response")
                            helper.purchaseListener?.onPurchases(
                                -1,
                                "Invalid response format",
                                "Failed to parse server response"
                            )
                            return
                        }

                        // retCode 1 maps to listener code 0. Any other retCode maps to -1, and
                        // both outcomes pass the raw response as the last argument.
                        if (statusResponse.retCode == 1) {
                            RequestSigner.log("AutoPay registered successfully.")
                            helper.purchaseListener?.onPurchases(
                                0,
                                statusResponse.retMsg,
                                response
                            )
                        } else {
                            RequestSigner.log("AutoPay failed with code: ${statusResponse.retCode}, msg: ${statusResponse.retMsg}")
                            helper.purchaseListener?.onPurchases(
                                -1,
                                statusResponse.retMsg,
                                response
                            )
                        }
                    } catch (e: Exception) {
                        RequestSigner.log("Error parsing AutoPay response: ${e.message}")
                        helper.purchaseListener?.onPurchases(
                            -1,
                            "Failed to parse response: ${e.message}",
                            response
                        )
                    }

                } catch (e: Exception) {
                    RequestSigner.log("AutoPay exception: ${e.message}")
                    helper.purchaseListener?.onPurchases(
                        -1,
                        "AutoPay failed: ${e.message}",
                        "Exception during AutoPay trigger"
                    )
                }
            }
        }

        // Returns null when either argument is null or empty, or when there is no client. The
        // cache is searched by id only; productType is used only when building the query on a
        // miss. The found details are passed to e_2.y, and its result is returned.
        @JvmStatic
        fun findProductDetails(
            productId: String?,
            productType: String?
        ): Product? {
            if (productId.isNullOrEmpty() || productType.isNullOrEmpty()) return null

            val helper = GooglePayManager.client ?: return null

            var productDetail = helper.mProductDetailsList.find {
                it.second.c == productId
            }?.second

            if (productDetail == null) {
                val params = listOf(productId to productType)
                val queryProductDetailsParams =
                    params.map { pair ->
                        val productBuilder = ProductQueryBuilder()
                        productBuilder.productId = pair.first
                        productBuilder.productType = pair.second
                        productBuilder.build()
                    }

                val queryBuilder = QueryParamsBuilder()
                queryBuilder.setProductList(queryProductDetailsParams)
                val flowDetailsParams = queryBuilder.build()
                val resultCode = Ref.IntRef()
                // The polling loop below treats -999 as "no reply yet". Any other value in
                // resultCode ends the wait.
                resultCode.element = -999
                val productDetails = ArrayList<u_2>()
                helper.mBillingPurchaseHandler.f(
                    flowDetailsParams,
                    PurchaseListCollector(resultCode, productDetails, 0))

                // Wait up to two seconds for the asynchronous query to report back
                val startTime = System.currentTimeMillis()
                // Polls every 5 ms for at most 2000 ms, blocking the calling thread. If the time
                // runs out with the list still empty, the method returns null.
                while(resultCode.element == -999 && System.currentTimeMillis() - startTime < 2000){
                    SystemClock.sleep(5)
                }
                // The collected list is logged as JSON before its first element is used.
                RequestSigner.log("productDetails:" + Gson().toJson(productDetails))
                productDetail = productDetails.firstOrNull()
            }

            return if (productDetail != null) {
                androidx.work.impl.model.e_2.y(productDetail)
            } else {
                null
            }
        }

        // Reads the counter at "createImageTimesOneDay" and the value at "ratingResult". The
        // dialog can show only when the counter is exactly 1 or 3 and the rating value is below 5.
        // Each of those two counter values has its own boolean flag, so the dialog shows at most
        // once per value.
        @JvmStatic
        fun showRatingDialogIfNeeded(context: Context) {
            val type = RatingAskDialog.ZERO

            val ratingCount = AppHelper.getIntPref(0, "createImageTimesOneDay")
            val startResult = AppHelper.getIntPref(0, "ratingResult")

            // Example: with a counter of 3, a rating value of 2 and "third_time_rating_shown"
            // still false, the dialog shows and the flag is saved. The next call with a counter of
            // 3 shows nothing.
            val isFirstTime = ratingCount == 1
            val isFifthTime = ratingCount == 3

            if ((isFirstTime || isFifthTime) && startResult < 5) {
                val showKey = when {
                    isFirstTime -> "first_time_rating_shown"
                    else -> "third_time_rating_shown"
                }

                if (!AppHelper.getBooleanPref(showKey)) {
                    RatingAskDialog(
                        context,
                        "\u8bc4\u5206_\u5f39\u6846\u89e6\u53d1_\u7ed8\u5236\u5b8c\u6210\u65f6",
                        null,
                        null
                    ).show()
                    // The flag is saved right after show(), whatever the user then does in the
                    // dialog.
                    AppHelper.saveBoolean(showKey, true)
                }
            }
        }

    }

    /**
     * Both callback methods ignore their arguments and do nothing.
     */
    override fun a(code: Int, data: Serializable?) {}

    override fun accept(value: Any?) {}

    /**
     * With type 12, the value must be a List or null. A non-empty list returns a() of its first
     * element cast to n_2, and a null or empty list returns null. With any other type, including
     * 13 and 14 from the secondary constructors, the value is cast to zzkk, which throws
     * ClassCastException for any other class.
     */
    override fun apply(value: Any?): Any? = when (type) {
        12 -> {
            val list = value as List<*>?
            if (list != null && list.size > 0) (list[0] as androidx.work.impl.model.n_2).a() else null
        }
        else -> (value as zzkk).zzR()
    }

    /**
     * Returns a new DefaultViewModel for any requested class; modelClass is not read.
     */
    override fun d(modelClass: Class<*>): l0_2 {
        return DefaultViewModel()
    }

    /**
     * Lazily creates the shared SubscriptionDatabase.instance. The instance is checked again
     * inside a lock held on this object. With a null context nothing is built, null is stored and
     * returned, and the next call tries again. Once built, the database named "subscriptions-db"
     * is reused by every later call.
     */
    fun getSubscriptionDatabase(context: Context?): SubscriptionDatabase? {
        var database = SubscriptionDatabase.instance
        if (database == null) {
            synchronized(this) {
                database = SubscriptionDatabase.instance
                if (database == null) {
                    database = null
                    val applicationContext = context?.applicationContext
                    if (applicationContext != null) {
                        val builder = r_2.b(applicationContext, SubscriptionDatabase::class.java, "subscriptions-db")
                        builder.l = false
                        builder.m = true
                        database = builder.b() as SubscriptionDatabase
                    }
                    SubscriptionDatabase.instance = database
                }
            }
        }
        return database
    }

    /**
     * Only type 17 has its own name. Every other type uses the default Object string.
     */
    override fun toString(): String = when (type) {
        17 -> "EmptyConsumer"
        else -> super.toString()
    }

}
