package com.sysalor.quickart.pay

import java.io.Serializable

/** The latest subscription purchase: its product id and when the bought period ends. */
class PurchasesBean(var productId: String = "") : Serializable {
    /** End of the bought period in epoch millis; zero when unknown. */
    var endTime: Long = 0
}
