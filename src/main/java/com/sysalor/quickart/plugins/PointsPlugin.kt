/*
 * Bridges a Flutter method channel named "points_plugin" to the points SDK, and sends change
 * events back to Dart. Each incoming call launches a coroutine on the activity's lifecycle scope,
 * calls PointsApi and replies with the returned string, or an empty string when it returns null.
 * The companion keeps the most recently attached channel, so the static update and sync can invoke
 * "onInitialized" and then "onPurchasesUpdated" on it. Events sent while no engine is attached are
 * dropped.
 */
package com.sysalor.quickart.plugins

import androidx.lifecycle.lifecycleScope
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.ui.activity.MainActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PointsPlugin(private val activity: MainActivity) : MethodChannel.MethodCallHandler, FlutterPlugin {
    /** This engine's channel; the companion may already hold a newer engine's. */
    private var engineChannel: MethodChannel? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This overwrites the shared companion channel, so static events always go to the engine
        // that attached last.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "points_plugin")
        channel!!.setMethodCallHandler(this)
        engineChannel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The companion drops this engine's channel, so its methods do nothing after detach.
        engineChannel?.setMethodCallHandler(null)
        // The identity check clears the shared channel only if no newer engine has replaced it, so
        // detaching an old engine leaves a newer engine's events working.
        if (channel === engineChannel) channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPointBalance" -> activity.lifecycleScope.launch {
                val resultString = PointsApi.getPointsBalance(false)
                result.success(resultString ?: "")
            }
            "getPointId" -> activity.lifecycleScope.launch {
                val resultString = PointsApi.getPointId()
                result.success(resultString ?: "")
            }
            "getPointDetail" -> activity.lifecycleScope.launch {
                // If Dart omits these arguments, the request uses page size 20 and page 1.
                val pageSize: Int = call.argument("pageSize") ?: 20
                val pageNum: Int = call.argument("pageNum") ?: 1
                val resultString = PointsApi.getPointDetail(pageSize, pageNum)

                result.success(resultString ?: "")
            }
            "getFunctionPointsConfigs" -> activity.lifecycleScope.launch {
                val resultString = PointsApi.getFunctionPointsConfigs()

                result.success(resultString ?: "")
            }
            "getProductPointsConfigs" -> activity.lifecycleScope.launch {
                val resultString = PointsApi.getProductPointsConfigs()
                result.success(resultString ?: "")
            }
            "getTaskPointsConfigs" -> activity.lifecycleScope.launch {
                val resultString = PointsApi.getPointTaskConfig()

                result.success(resultString ?: "")
            }
            "doAddTaskPoint" -> activity.lifecycleScope.launch {
                // This passes the toString text of the whole argument object, so a Dart map
                // arrives as Kotlin map text such as {id=3}, not as JSON.
                val data = call.arguments.toString()
                val resultString = PointsApi.doAddTaskPoint(data)
                result.success(resultString ?: "")
            }
            "doAuditUserAddPoint" -> activity.lifecycleScope.launch {
                // A missing account or pwd becomes an empty string instead of failing the call.
                val account: String = call.argument("account") ?: ""
                val pwd: String = call.argument("pwd") ?: ""
                val resultString = PointsApi.doAuditUserAddPoint(account, pwd)
                result.success(resultString ?: "")
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        private var channel: MethodChannel? = null

        @JvmField
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        /**
         * Tells Flutter that the points state is ready or changed (after the points SDK set up, after
         * a purchase was reported): it re-reads the balance and the purchases.
         */
        @JvmStatic
        fun update() {
            scope.launch {
                // notifyInitialized must run on Main because it invokes the channel directly.
                // onPurchasesUpdated posts its own work to MainScope, so it can be called from IO.
                withContext(Dispatchers.Main) { notifyInitialized() }
                onPurchasesUpdated()
            }
        }

        /** After a sign-in the points belong to another account: the same as update. */
        @JvmStatic
        fun sync() = update()

        fun notifyInitialized() {
            channel?.invokeMethod("onInitialized", null)
        }

        fun onPurchasesUpdated() {
            MainScope().launch {
                channel?.invokeMethod("onPurchasesUpdated", null)
            }
        }
    }
}
