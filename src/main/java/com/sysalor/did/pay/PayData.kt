/*
 * Mutable, serializable record of one purchase's identifiers, count, time and token.
 */
package com.sysalor.did.pay

import java.io.Serializable

class PayData(
    var productId: String,
    var orderId: String,
    var orderCount: Int,
    var purchaseTime: Long,
    var purchaseToken: String,
    var productType: String
) : Serializable
