/*
 * Starts the Google billing library in the background and connects the app's payment listener and
 * product provider to it.
 */
package com.sysalor.did.pay

import android.content.Context
import com.sysalor.did.utils.AppUtil
import com.sysalor.googlepay.GoogleBilling
import billing.PaymentListener
import billing.ProductProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GoogleBillingSdk {

    /**
     * Each access casts the app singleton to the library interface, and a failed cast throws
     * ClassCastException.
     */
    private val strategy
        get() = ProductStrategy.getInstance() as ProductProvider
    private val hook
        get() = PayHook.getInstance() as PaymentListener

    fun init(context: Context) {
        GlobalScope.launch {
            GoogleBilling.initialize(
                context,
                AppUtil.getUuid(),
                "googleplay",
                false
            )
            // Both are set after initialize in the same coroutine, and init returns before either
            // runs.
            GoogleBilling.setHook(hook)
            GoogleBilling.setStrategy(strategy)
        }
    }
}
