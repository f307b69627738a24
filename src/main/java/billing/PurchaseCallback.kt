package billing

/** Result of a purchase flow or an acknowledge/consume: 0 success, 1 cancelled or failed, -2 verifying. */
fun interface PurchaseCallback {
    fun onPurchases(resultCode: Int, errCode: String?, errMsg: String?)
}
