package com.sysalor.quickart.ui.activity.vip

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.App
import com.sysalor.quickart.pay.VipState
import com.sysalor.quickart.ui.model.VipProductBean
import kotlinx.coroutines.M_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayListener(
    private val activity: AppCompatActivity,
    private val product: VipProductBean,
    private val eventPrefix: String,
    private val sourcePage: String,
    private val onPayResult: (Boolean, String, Int) -> Unit,
) {
    /**
     * Every call, including the Int.MIN_VALUE one for a purchase that could not start, leads to
     * the same VIP re-query.
     */
    fun onPurchases(code: Int, message: String?, purchases: List<Any>?) {
        handle()
    }

    private fun handle() {
        activity.lifecycleScope.launch {
            val vip = withContext(M_2.b) {
                runCatching { VipState.queryVip() }.getOrNull()
            }
            // A failed query leaves ad suppression unchanged instead of clearing it.
            if (vip != null) {
                App.instance.setAdsSuppressed(vip)
            }
        }
    }
}
