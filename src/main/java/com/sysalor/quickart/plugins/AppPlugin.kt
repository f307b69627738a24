/*
 * Connects the Flutter side's "app_plugin" method channel to the hosting MainActivity and to
 * app-wide utilities. Attaching creates the channel and registers this handler. It keeps the
 * channel both in this instance and in the shared companion field. Detaching clears the handler,
 * and clears the shared field only while it still holds this instance's channel. Each call is
 * dispatched by method name: some reply at once from cached state, some query on the IO dispatcher
 * inside the activity's lifecycle scope and reply afterwards, and several start activities or call
 * the update service without ever calling result.
 */
package com.sysalor.quickart.plugins

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.utils.AppUtil
import com.sysalor.quickart.utils.CacheUtils
import com.sysalor.quickart.utils.SubscriptionVipProductUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sysalor.quickart.pay.VipState

/**
 * Every restart, finish, update check and consent check acts on this one activity.
 */
class AppPlugin(val activity: MainActivity) : FlutterPlugin, MethodChannel.MethodCallHandler {
    /** This engine's channel; the companion may already hold a newer engine's. */
    private var engineChannel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "app_plugin").apply {
            setMethodCallHandler(this@AppPlugin)
        }
        // Remembered so that detaching can tell whether the companion field still holds this
        // instance's channel.
        engineChannel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clears this engine's handler, and the companion's channel while it is this engine's.
        engineChannel?.setMethodCallHandler(null)
        // Identity comparison: if a later attach replaced the shared channel, that newer channel
        // is left in place.
        if (channel === engineChannel) channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {
            "settingChangeLanguageCode" -> {
                // The cached "sp_banner" entry is dropped before the task is rebuilt.
                CacheUtils.remove("sp_banner")
                var intent = Intent(App.app, MainActivity::class.java)
                //清空所有activity
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                // The activity is started from the application context, which needs NEW_TASK.
                // CLEAR_TASK then replaces the existing stack, and finishing the activity ends
                // this instance.
                App.app.startActivity(intent)
                activity.finish()
            }
            "settingCheckVersion" -> {
                // A missing argument becomes an empty string rather than null.
                val title = call.argument<String>("hp128") ?: ""
                val content = call.argument<String>("hp129") ?: ""
                val upToDateText = call.argument<String>("hp132") ?: ""
                val checkingText = call.argument<String>("hp131") ?: ""
                activity.updateService.checkUpdateForced(title, content, upToDateText, checkingText)

            }
            "queryVip" -> {
                // The reply is sent after the IO query returns; if the lifecycle scope is
                // cancelled first, result is never answered.
                activity.lifecycleScope.launch {
                    val isVip = withContext(Dispatchers.IO) {
                        VipState.queryVip()
                    }
                    // Cached here so that "isVip" can answer synchronously later.
                    App.app.premiumActive = isVip
                    result.success(isVip)
                }
            }
            "getVipLeftDays" -> {
                activity.lifecycleScope.launch {
                    // Days until the current subscription's bought period ends (0 without one).
                    val leftDays = withContext(Dispatchers.IO) {
                        val end = SubscriptionVipProductUtils.getLatestPurchase().endTime
                        // Integer division truncates: an end 2.5 days ahead gives 216,000,000 /
                        // 86,400,000 = 2. An end already past gives a negative value, which is
                        // clamped to 0.
                        if (end <= 0L) 0 else ((end - System.currentTimeMillis()) / 86_400_000L).toInt().coerceAtLeast(0)
                    }
                    result.success(leftDays)
                }
            }
            "getUUId" -> {
                result.success(AppUtil.getUUId())
            }
            "isVip" -> {
                // Returns whatever premiumActive currently holds, with no fresh query.
                result.success(App.app.premiumActive)
            }
            "checkVersion" -> {
                val title = call.argument<String>("hp128") ?: ""
                val content = call.argument<String>("hp129") ?: ""
                val upToDateText = call.argument<String>("hp132") ?: ""
                activity.updateService.checkUpdate(title, content, upToDateText)
            }
            "getVipProductId" -> {
                activity.lifecycleScope.launch {
                    val purchasesBean =
                        withContext(Dispatchers.IO) { SubscriptionVipProductUtils.getLatestPurchase() }
                    result.success(purchasesBean.productId)
                }
            }
            "getUserId" -> {
                result.success(AppUtil.getUserId())
            }
            "isSameDay" -> {
                result.success(App.isSameDay())
            }

            "openFeedbackPage" -> {
                val url = call.argument<String>("url") ?: ""
                val title = call.argument<String>("title") ?: ""
                // Uses the application context, hence NEW_TASK.
                var intent = Intent(App.app, NormalWebViewActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("page_url", url)
                intent.putExtra("page_title", title)
                App.app.startActivity(intent)
            }

            "checkUMP" -> {
                // The activity receives result, so replying is its job.
                activity.checkUMP(result)
            }

            else -> {
                // Any unlisted method name gets notImplemented.
                result.notImplemented()
            }
        }

    }

    companion object {

        /**
         * Companion-level, so it can be read without an AppPlugin instance. It is null until an
         * attach and after the owning instance detaches.
         */
        var channel: MethodChannel? = null
    }
}
