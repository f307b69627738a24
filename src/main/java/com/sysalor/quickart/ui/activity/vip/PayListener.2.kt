package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import billing.PurchasesListener
import com.sysalor.quickart.ui.model.VipProductBean
import java.lang.ref.WeakReference

class PayListener(
    activity: AppCompatActivity,
    val product: VipProductBean,
    val eventPrefix: String,
    val sourcePage: String,
    val onPayResult: (Boolean, String, Int) -> Unit,
) : PurchasesListener {
    /**
     * A weak reference keeps a pending purchase from holding the activity alive. The application
     * context still serves toasts and events after the activity is gone.
     */
    val activityRef = WeakReference(activity)
    val appContext: Context = activity.applicationContext

    /**
     * The result is reposted to the main looper whatever thread billing calls from. errCode and
     * errMsg are dropped.
     */
    override fun onPurchases(resultCode: Int, errCode: String?, errMsg: String?) {
        Handler(Looper.getMainLooper()).post(PayResultTask(this, resultCode, 0))
    }
}
