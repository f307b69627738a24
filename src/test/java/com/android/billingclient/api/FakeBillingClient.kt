package com.android.billingclient.api

import android.app.Activity

/** Test double of Play's BillingClient: answers from the lists the test fills (the "paid" case). */
class FakeBillingClient(private val updates: PurchasesUpdatedListener) : BillingClient() {
    val subs = mutableListOf<Purchase>()
    val inapp = mutableListOf<Purchase>()
    val details = mutableListOf<ProductDetails>()
    val acknowledged = mutableListOf<String>()
    val consumed = mutableListOf<String>()
    var ready = false
    var flowResult = BillingClient.BillingResponseCode.USER_CANCELED

    private fun ok() = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    override fun startConnection(listener: BillingClientStateListener) {
        ready = true
        listener.onBillingSetupFinished(ok())
    }

    override fun isReady() = ready
    override fun getConnectionState() = if (ready) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
    override fun endConnection() { ready = false }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(ok(), if (params.zza() == ProductType.SUBS) subs.toList() else inapp.toList())
    }

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val ids = (params.zza() as List<*>).map { (it as QueryProductDetailsParams.Product).zza() }
        listener.onProductDetailsResponse(ok(), QueryProductDetailsResult.create(details.filter { it.productId in ids }, emptyList()))
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        acknowledged += params.purchaseToken
        listener.onAcknowledgePurchaseResponse(ok())
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        consumed += params.purchaseToken
        listener.onConsumeResponse(ok(), params.purchaseToken)
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = BillingResult.newBuilder().setResponseCode(flowResult).build()
        updates.onPurchasesUpdated(result, null)
        return result
    }

    override fun isFeatureSupported(feature: String): BillingResult = ok()
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener): BillingResult = ok()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener): BillingResult = ok()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener): BillingResult = ok()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) {}
    override fun createBillingProgramReportingDetailsAsync(p: BillingProgramReportingDetailsParams, l: BillingProgramReportingDetailsListener) {}
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) {}
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) {}
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) {}
    override fun isBillingProgramAvailableAsync(p: Int, l: BillingProgramAvailabilityListener) {}
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) {}
    override fun launchExternalLink(a: Activity, p: LaunchExternalLinkParams, l: LaunchExternalLinkResponseListener) {}

    companion object {
        fun purchase(productId: String, token: String, acknowledged: Boolean = false, account: String = "") = Purchase(
            """{"orderId":"GPA.$token","packageName":"com.sysalor.quickart","productId":"$productId","purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"$token","acknowledged":$acknowledged,"obfuscatedAccountId":"$account"}""",
            "sig"
        )

        fun subsDetails(productId: String, price: String, micros: Long, trial: Boolean = false) = ProductDetails(
            """{"productId":"$productId","type":"subs","title":"$productId","name":"$productId","description":"","subscriptionOfferDetails":[{"offerIdToken":"tok_$productId","basePlanId":"base","offerTags":[],"pricingPhases":[""" +
                (if (trial) """{"formattedPrice":"Free","priceAmountMicros":0,"priceCurrencyCode":"USD","billingPeriod":"P3D","recurrenceMode":2,"billingCycleCount":1},""" else "") +
                """{"formattedPrice":"$price","priceAmountMicros":$micros,"priceCurrencyCode":"USD","billingPeriod":"P1W","recurrenceMode":1}]}]}"""
        )

        fun inappDetails(productId: String, price: String, micros: Long) = ProductDetails(
            """{"productId":"$productId","type":"inapp","title":"$productId","name":"$productId","description":"d","oneTimePurchaseOfferDetails":{"formattedPrice":"$price","priceAmountMicros":$micros,"priceCurrencyCode":"USD"}}"""
        )
    }
}
