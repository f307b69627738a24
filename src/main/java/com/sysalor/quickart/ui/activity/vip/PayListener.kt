package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import billing.PurchaseCallback
import com.sysalor.quickart.App
import com.sysalor.quickart.pay.VipState
import com.sysalor.quickart.ui.model.VipProductBean
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayListener(
    activity: AppCompatActivity,
    val product: VipProductBean,
    val eventPrefix: String,
    val sourcePage: String,
    val onPayResult: (Boolean, String, Int) -> Unit,
) : PurchaseCallback {
    /**
     * A weak reference keeps a pending purchase from holding the activity alive. The application
     * context still serves toasts and events after the activity is gone.
     */
    val activityRef = WeakReference(activity)
    val appContext: Context = activity.applicationContext

    /**
     * The result is reposted to the main looper whatever thread billing calls from. errCode and
     * errMsg are dropped. Every call, including the Int.MIN_VALUE one for a purchase that could
     * not start, also leads to the same VIP re-query.
     */
    override fun onPurchases(resultCode: Int, errCode: String?, errMsg: String?) {
        Handler(Looper.getMainLooper()).post(PayResultTask(this, resultCode, 0))
        handle()
    }

    private fun handle() {
        val activity = activityRef.get() ?: return
        activity.lifecycleScope.launch {
            val vip = withContext(Dispatchers.IO) {
                runCatching { VipState.queryVip() }.getOrNull()
            }
            // A failed query leaves ad suppression unchanged instead of clearing it.
            if (vip != null) {
                App.app.setAdsSuppressed(vip)
            }
        }
    }
}
