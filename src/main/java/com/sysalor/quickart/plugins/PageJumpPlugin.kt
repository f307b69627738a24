/*
 * Carries navigation requests between Flutter and the native MainActivity over the
 * "page_jump_plugin" channel. A call from Dart either goes through the static jump router, which
 * splits a page name and forwards it back to Dart or to EventBus, or goes through jumpFunc, which
 * finds a theme by its function name and opens it via ThemeBridge. The most recently attached
 * channel and the theme cache live in the companion, so native code can call jump and
 * noticeOpenApp without an instance.
 */
package com.sysalor.quickart.plugins

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.App
import com.sysalor.quickart.event.FunctionEvent
import com.sysalor.quickart.google.firebase.ViddoFirebaseMessageService
import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.model.ThemePkg
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class PageJumpPlugin(val activity: MainActivity) : FlutterPlugin, MethodCallHandler {
    /** This engine's channel; the companion may already hold a newer engine's. */
    private var engineChannel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val channel =
                MethodChannel(binding.binaryMessenger, "page_jump_plugin")
        channel.setMethodCallHandler(this)
        engineChannel = channel
        // Kept in the companion so the static jump and noticeOpenApp can reach Flutter; until an
        // engine attaches, and after it detaches, both do nothing.
        PageJumpPlugin.channel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        engineChannel?.setMethodCallHandler(null)
        // The shared channel is cleared only while it is still this engine's own, so a newer
        // engine that attached in the meantime keeps its route.
        if (PageJumpPlugin.channel === engineChannel) PageJumpPlugin.channel = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "page" -> {
                val page: String = call.arguments as String
                // No activity is passed here, so an external link can open nothing. The page name
                // is routed only when "1" equals the service's pageType.
                jump(null, "1", page, null)
                result.success("ok")
            }
            "element" -> {
                jumpFunc("element")
                result.success("")
            }
            "frame" -> {
                jumpFunc("frame")
                result.success("")
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Opens, as JSON, the first theme whose first app's mulPara.function equals funcName ignoring
     * case, so "element" also matches "Element". With no match, nothing opens.
     */
    fun jumpFunc(funcName: String){
        // Runs in the activity's lifecycle scope, so the work is cancelled once the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            if(themeList.isNotEmpty()){
                val item = themeList.find {
                    it.appList?.firstOrNull()?.mulPara?.function.equals(funcName, true)
                }
                if(item==null) return@launch
                ThemeBridge.openTheme(Gson().toJson(item))
            }else{
                // The "Tool2025" home data is fetched only when the cache is empty. The themes of
                // its first entry fill the shared list, and later calls reuse that list without
                // fetching again.
                TemplateRepository.instance.getHomeFuncData(
                    App.app,
                    "Tool2025"
                ) {
                    themeList.addAll(it[0].themeList)
                    val item = themeList.find {
                        it.appList?.firstOrNull()?.mulPara?.function.equals(funcName, true)
                    }
                    if(item==null) return@getHomeFuncData
                    ThemeBridge.openTheme(Gson().toJson(item))
                }
            }
        }

    }

    companion object {
        private var channel: MethodChannel? = null

        /**
         * Shared by all instances and filled only by jumpFunc; no code shown here clears it.
         */
        val themeList = mutableListOf<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>()

        /**
         * @param activity
         * @param pageType  跳转类型：应用内或应用外
         * @param pageName  应用内类型
         * @param pageLink  应用外类型
         */
        fun jump(activity: Activity?, pageType: String?, pageName: String?, pageLink: String?) {
            // A null or empty type is ignored.
            if (pageType.isNullOrEmpty()) return
            if (channel != null) {
                // Types that match neither pageType nor linkType are dropped.
                if (pageType == ViddoFirebaseMessageService.pageType) {
                    if (pageName.isNullOrEmpty()) {
                        return
                    }
                    // Only the first underscore-separated part, uppercased, picks the route. For
                    // example, "artPhoto_12" splits to ["artPhoto", "12"], matches ARTPHOTO and
                    // sends the whole list. Some routes send listOf("") instead, and names that
                    // match no case do nothing.
                    val splitList = pageName.split("_")
                    when (splitList[0].uppercase(Locale.ROOT)) {
                        "HOMEPAGEE" -> channel?.invokeMethod("HOMEPAGEE", splitList)
                        "TEXT2IMAGE" -> channel?.invokeMethod("TEXT2IMAGE", listOf(""))

                        "TEXT2VIDEO" -> channel?.invokeMethod("TEXT2VIDEO", splitList)

                        "STUDIO" -> channel?.invokeMethod("STUDIO", listOf(""))

                        "PHOTOFUSION" -> channel?.invokeMethod("PHOTOFUSION", listOf(""))
                        "ARTPHOTO" -> channel?.invokeMethod("ARTPHOTO", splitList)

                        "AITOOLS" -> channel?.invokeMethod("AITOOLS", listOf(""))

                        "MATERIAL" -> channel?.invokeMethod("MATERIAL", splitList)
                        "ELEMENT" -> EventBus.getDefault()
                            .postSticky(com.sysalor.quickart.event.FunctionEvent("element"))
                        "FRAME" -> EventBus.getDefault()
                            .postSticky(com.sysalor.quickart.event.FunctionEvent("frame"))
                        "UPDATE" -> channel?.invokeMethod("UPDATE", listOf(""))

                        "FACECHANGE" -> channel?.invokeMethod("FACECHANGE", splitList)
                        "VIP" -> channel?.invokeMethod("VIP", listOf(""))
                    }
                } else if (pageType == ViddoFirebaseMessageService.linkType) {
                    //应用外跳转
                    try {
                        // Any exception while building or starting the view intent is caught and
                        // printed. With a null activity, nothing is started.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pageLink))
                        activity?.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /** A call sent back to Dart on page_jump_plugin (ThemeBridge's); nothing until an engine attaches. */
        internal fun sendToDart(method: String, arguments: Any?) {
            channel?.invokeMethod(method, arguments)
        }

        /**
         * Sends NOTICE_OPEN_APP with a list holding one empty string. The call is dropped while no
         * engine is attached.
         */
        fun noticeOpenApp() {
            channel?.invokeMethod("NOTICE_OPEN_APP", listOf(""))
        }
    }
}
