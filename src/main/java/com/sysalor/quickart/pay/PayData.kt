/*
 * Carries one purchase's product, order, count, time, token and type as mutable serializable
 * fields.
 */
package com.sysalor.quickart.pay

import java.io.Serializable

class PayData(var productId: String, var orderId: String,
              var orderCount:Int, var purchaseTime:Long, var purchaseToken:String, var productType:String):Serializable{
}
