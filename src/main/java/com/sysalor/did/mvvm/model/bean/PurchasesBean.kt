/*
 * Serializable record of a purchased product id and its end time.
 */
package com.sysalor.did.mvvm.model.bean

import java.io.Serializable

class PurchasesBean(var productId: String = "") : Serializable {
    var endTime: Long = 0//内购订阅返回的结束时间
}
