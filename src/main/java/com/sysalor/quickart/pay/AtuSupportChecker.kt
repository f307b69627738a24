/*
 * Decides whether the device supports auto-pay by probing a short-lived billing client once per
 * process. The answer is cached both in memory and in AppPrefs under "atuFeatureSupported". detect
 * starts the probe, and its callbacks, or any exception while starting it, all lead to
 * resolveOnce. resolveOnce keeps only the first result and clears the detecting flag.
 * isAtuSupported returns the in-memory result when there is one. Otherwise it returns the value an
 * earlier run saved, or false when none was saved.
 */
package com.sysalor.quickart.pay

import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.sysalor.quickart.utils.AppPrefs

/**
 * 检测当前设备是否支持 AUTO_PAY，结果缓存在内存与 SP 中。
 */
object AtuSupportChecker {

    const val TAG = "ATU"

    /** 本次进程的检测结果，null 表示尚未检测出结果。 */
    @Volatile private var cached: Boolean? = null

    /** 检测是否进行中。 */
    @Volatile private var detecting = false

    private val logEnabled: Boolean get() = false

    @JvmStatic
    fun log(msg: String) { if (logEnabled) Log.d(TAG, msg) }

    /* -------------------------- 开放 API -------------------------- */

    @JvmStatic
    val isAtuSupported: Boolean
        get() {
            val value = cached
            if (value != null) {
                log("isAtuSupported()=" + value + " (内存缓存)")
                return value
            }
            // Until this process has a result, the value from an earlier run is returned, or false
            // if none was ever stored.
            val fromSp = AppPrefs.getBoolean("atuFeatureSupported", false)
            log("isAtuSupported()=" + fromSp + " (SP缓存/本次进程尚未检测出结果)")
            return fromSp
        }

    /**
     * 自建临时 BillingClient 检测 AUTO_PAY 是否支持；本次进程已有结果或检测进行中时跳过。
     * 任何失败都按不支持处理。
     */
    @JvmStatic
    fun detect(context: Context) {
        if (cached != null) {
            log("detect() 跳过：本次进程已有结果 supported=" + cached)
            return
        }
        if (detecting) { log("detect() 跳过：检测进行中"); return }
        // detecting stays true until resolveOnce runs, so repeated calls made while the probe is
        // pending return early.
        detecting = true
        log("detect() 开始：自建探测 BillingClient 检测 isFeatureSupported(AUTO_PAY)…")
        val app = context.applicationContext

        runCatching {
            val billingClient: BillingClient = BillingClient.newBuilder(app)
                .setListener(PurchasesUpdatedListener { _, _ -> })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()

            val probe = object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    log("onBillingServiceDisconnected -> 保守不支持")
                    // A disconnect counts as unsupported; if setup already produced a result,
                    // resolveOnce drops this false.
                    resolveOnce(false)
                    runCatching { billingClient.endConnection() }
                }

                override fun onBillingSetupFinished(result: BillingResult) {
                    // Response code 0 is treated as success here and for the feature check at the
                    // next step; any other code or an exception yields false.
                    val ok = result.responseCode == 0
                    log("onBillingSetupFinished: responseCode=" + result.responseCode + " setupOk=" + ok
                            + " msg=\"" + result.debugMessage + "\"")
                    val supported = runCatching {
                        if (ok) {
                            // Play Billing 8.3.0 (the served library) has no AUTO_PAY feature to ask
                            // for, so a working connection still answers unsupported.
                            log("isFeatureSupported(AUTO_PAY): not in Play Billing 8.3.0")
                            false
                        } else {
                            false
                        }
                    }.getOrElse { q ->
                        log("isFeatureSupported 调用异常 -> 保守不支持: " + q.message)
                        false
                    }
                    resolveOnce(supported)
                    // The probe client is ended only after the result is recorded, and any error
                    // from ending it is ignored.
                    runCatching { billingClient.endConnection() }
                }
            }

            billingClient.startConnection(probe)
        }.onFailure { e ->
            log("detect() 发起异常 -> 保守不支持: " + e.message)
            // If building or starting the client throws, no callback will arrive, so the result is
            // resolved as false here.
            resolveOnce(false)
        }
    }

    private fun resolveOnce(supported: Boolean) {
        synchronized(this) {
            // The first caller wins: if setup reports true and a disconnect then reports false,
            // the false is discarded and nothing is written again.
            if (cached != null) return
            cached = supported
            detecting = false
        }
        AppPrefs.putBoolean("atuFeatureSupported", supported)
        log("==> 检测结果 ATU supported=" + supported + "，已缓存(内存+SP)。" +
                (if (supported) "将显示 ATU 选项" else "将隐藏所有 ATU 入口"))
    }
}
