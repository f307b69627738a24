/*
 * Routes taps on home-screen banners and material cards to the right screen. Banner objects of any
 * class are serialized with Gson into a JSONObject, so fields can be read under several key
 * spellings. Each banner branch first offers a route target to the NativeMainActivity found in the
 * context chain. Its own fallback (external browser, in-app web view or the shared click handler)
 * runs only when that activity does not handle the target. Material taps resolve a
 * NativeMainActivity from the context or ActivityTracker, and openMaterial then dispatches by
 * function; canOpen repeats its payload check so callers can decide ahead of a tap.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.sysalor.quickart.R
import app.billing.ActivityTracker
import com.sysalor.quickart.plugins.handleClick
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.NativeMainLauncher
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.ui.activity.aieditor.AIEditorIntents
import com.sysalor.quickart.ui.model.MaterialBean
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 模板跳转路由：
 * - 海报 Banner 点击优先交给 NativeMainActivity 按路由跳转；
 * - 功能卡和模板卡进入 AI 页面或模板创建页。
 */
internal object TemplateRouter {
    /** 按 type 分发：3 走外部浏览器，5 按路由目标跳转，6 走内部网页，其余有路由目标按路由跳转、否则走外部浏览器。 */
    fun handleBannerClick(context: Context, banner: Any) {
        // Going through Gson and then JSONObject accepts any banner class; if either step throws,
        // the click is dropped silently.
        val bannerJson = runCatching { JSONObject(Gson().toJson(banner)) }.getOrNull() ?: return
        // A missing type yields -1, which falls to the else branch.
        val type = bannerJson.optInt("type", -1)
        // firstNonEmpty tries the snake_case, camelCase and lower-case spellings in order and
        // returns the first non-blank value, or "" when none is set.
        val advertUrl = bannerJson.firstNonEmpty("advert_url", "advertUrl", "adverturl")
        val advertActivity = bannerJson.firstNonEmpty("advert_activity", "advertActivity", "advertactivity")
        when (type) {
            3 -> {
                // The token list passed to openRouteTarget is the route name followed by the URL.
                val targets = listOf("EXTERNAL_WEB", advertUrl)
                routeOrRun(context, "EXTERNAL_WEB", targets) { openExternalUrl(context, advertUrl) }
            }
            // Type 5 ignores advertUrl; a blank advertActivity makes openBannerTarget return
            // without doing anything.
            5 -> openBannerTarget(context, advertActivity)
            6 -> {
                val targets = listOf("INNER_WEB", advertUrl)
                routeOrRun(context, "INNER_WEB", targets) {
                    // A blank URL makes this fallback do nothing.
                    if (advertUrl.isNotBlank()) {
                        // The new-task flag is added only for non-Activity contexts, because
                        // Android needs a new task to start an activity from one.
                        Intent(context, NormalWebViewActivity::class.java)
                            .putExtra("page_url", advertUrl)
                            .putExtra("page_title", "")
                            .also { intent ->
                                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            }
                    }
                }
            }
            else -> {
                // Other types prefer the route target, and the URL goes to the external browser
                // only when there is none.
                if (advertActivity.isNotBlank()) {
                    openBannerTarget(context, advertActivity)
                } else {
                    val targets = listOf("EXTERNAL_WEB", advertUrl)
                    routeOrRun(context, "EXTERNAL_WEB", targets) { openExternalUrl(context, advertUrl) }
                }
            }
        }
    }

    /** 解析海报路由目标（按 _ 拆分，首段大写）交给 NativeMainActivity；未能路由时上报事件。 */
    private fun openBannerTarget(context: Context, rawTarget: String) {
        if (rawTarget.isBlank()) return
        val main = findNativeMainActivity(context)
        // Example: " vip__page_2" is trimmed and split to [vip, page, 2], with the empty segment
        // dropped, so the primary target is "VIP".
        val tokens = rawTarget.trim().split("_").filter { it.isNotBlank() }
        val primary = tokens.firstOrNull()?.uppercase().orEmpty()
        if (primary.isBlank()) return
        // A target NativeMainActivity could not route goes to the shared click handler (as a push
        // click would); with no activity, nothing happens.
        if (main?.openRouteTarget(primary, tokens, "海报") == true) return
        if (main != null) {
            handleClick(
                main,
                "1",
                rawTarget,
                null,
                "banner"
            )
        }
    }
    fun openExternalUrl(context: Context, url: String) {
        if (url.isBlank()) return
        // runCatching swallows any failure, such as no app handling ACTION_VIEW for the URI, so
        // the tap then does nothing.
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /** 先尝试交给 NativeMainActivity 路由，未处理时执行 [fallback]。 */
    fun routeOrRun(context: Context, target: String, targets: List<String>, fallback: () -> Unit) {
        // A context with no NativeMainActivity in its chain goes straight to the fallback.
        val main = findNativeMainActivity(context)
        if (main?.openRouteTarget(target, targets, "海报") == true) return
        fallback()
    }

    /** 沿 ContextWrapper 链查找 NativeMainActivity。 */
    fun findNativeMainActivity(context: Context): NativeMainActivity? {
        var current: Context? = context
        // Each pass unwraps one baseContext layer; the loop ends at the first context that is not
        // a ContextWrapper, which gives null.
        while (current is ContextWrapper) {
            if (current is NativeMainActivity) return current
            current = current.baseContext
        }
        return null
    }

    private fun JSONObject.firstNonEmpty(vararg keys: String): String {
        for (key in keys) {
            // Blank values count as empty, so a whitespace-only value moves on to the next key.
            val value = optString(key)
            if (value.isNotBlank()) return value
        }
        return ""
    }

    /**
     * Delegates with no slide list and slideIndex -1.
     */
    fun navigateToMaterialDefault(context: Context, material: MaterialBean, source: String) {
        navigateToMaterial(context, material, source)
    }

    fun navigateToMaterial(
        context: Context,
        material: MaterialBean,
        from: String,
        slideList: List<MaterialBean>? = null,
        slideIndex: Int = -1
    ) {
        // A blank source is replaced by a default label, so the create flow always receives a
        // non-empty source.
        val source = from.ifBlank { "模板" }
        // If the context chain has no NativeMainActivity, the resumed activity (ActivityTracker) is
        // tried; failing that, the main screen is started.
        val main = findNativeMainActivity(context)
            ?: ActivityTracker.getInstance().state as? NativeMainActivity
        if (main != null) {
            openMaterial(main, material, false, source, slideList, slideIndex)
        } else {
            // Without the main screen the tap opens it; the material is picked there again.
            NativeMainLauncher.startNativeMain(context)
        }
    }

    fun openFunction(context: Context, material: MaterialBean, from: String) {
        // Resolves the activity the same way as navigateToMaterial, but marks the tap as a
        // function card, uses its own default label and passes no slide list.
        val source = from.ifBlank { "功能" }
        val main = findNativeMainActivity(context)
            ?: ActivityTracker.getInstance().state as? NativeMainActivity
        if (main != null) {
            openMaterial(main, material, true, source)
        } else {
            // Without the main screen the tap opens it; the material is picked there again.
            NativeMainLauncher.startNativeMain(context)
        }
    }

    /**
     * - text2video → openAiVideoInspiration
     * - model      → openAiVideoModel
     * - video_edit → AI 编辑页
     * - 其余       → 模板创建页；缺少模板数据或平台不支持时 Toast 提示
     */
    private fun openMaterial(
        activity: NativeMainActivity,
        material: MaterialBean,
        isFunction: Boolean,
        source: String,
        slideList: List<MaterialBean>? = null,
        slideIndex: Int = -1
    ) {
        // function is lowercased before matching, so "Text2Video" also opens the AI page; platform
        // keeps its case and is compared ignoring case below.
        val function = material.multiPara.function.lowercase()
        val platform = material.multiPara.platform
        when (function) {
            "text2video" -> {
                activity.openAiVideoInspiration(material)
                return
            }
            "model" -> {
                activity.openAiVideoModel(material)
                return
            }
            "video_edit" -> {
                // Function cards pass no template to the editor, while template cards pass the
                // material itself.
                val editorSourceType = if (isFunction) "tool_row" else "homepage_material"
                val editorTemplate = material.takeUnless { isFunction }
                // The analytics id prefers multiPara.materialId and falls back to the numeric id
                // when that is blank.
                val editorMaterialId = material.multiPara.materialId.takeUnless { it.isBlank() }
                    ?: material.id.toString()
                AnalyticsLogger.logEvents(
                    activity,
                    "AI编辑_入口_点击",
                    editorSourceType,
                    editorMaterialId
                )
                activity.startActivity(
                    AIEditorIntents.createIntent(
                        activity,
                        editorTemplate,
                        editorSourceType,
                        -1
                    )
                )
                return
            }
        }

        // The payload check applies only when neither platform nor function is text2image.
        // Example: platform "comfyuitovideo" with an empty downZipUrl and no JSON URL shows the
        // missing-payload toast.
        if (!platform.equals("text2image", ignoreCase = true) &&
            !function.equals("text2image", ignoreCase = true) &&
            material.downZipUrl.isBlank() &&
            material.getFirstUrl(material.jsonUrlList).isBlank()
        ) {
            Toast.makeText(activity, R.string.ai_template_payload_missing, Toast.LENGTH_SHORT).show()
            return
        }
        // A blank platform defaults to texttovideonew, which is in the supported set, so a
        // material that carries only a payload passes the next check.
        val resolvedPlatform = platform.ifBlank { "texttovideonew" }
        val resolvedFunction = function.ifBlank { "image" }
        val supportedPlatforms = setOf(
            "texttovideonew",
            "comfyuitovideo",
            "changefacevideo",
            "videofaceswap",
            "text2image",
            "imagesgenerate"
        )
        val supportedFunctions = setOf("text2image")
        // A material is rejected only when both platform and function fall outside their sets;
        // platform "foo" with function "text2image" still opens.
        if (resolvedPlatform.lowercase() !in supportedPlatforms &&
            resolvedFunction.lowercase() !in supportedFunctions
        ) {
            Toast.makeText(
                activity,
                R.string.ai_template_unsupported_type,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // PRO materials go through the VIP gate in handleTemplateCreate before the create screen opens.
        activity.lifecycleScope.launch {
            // The coroutine belongs to the activity's lifecycleScope, so it is cancelled when the
            // activity is destroyed.
            handleTemplateCreate(material, activity, activity, isFunction, source, slideList, slideIndex)
        }
    }

    /** Opens the create screen: the legacy one for function cards, the swipeable one for templates. */
    fun openTemplateCreate(
        context: Context,
        material: MaterialBean,
        isFunction: Boolean,
        source: String,
        slideList: List<MaterialBean>?,
        slideIndex: Int
    ) {
        // Function cards go through TemplateLauncher with fixed false and -1 arguments; template
        // cards get the slide list so the create screen can swipe between materials.
        if (isFunction) {
            TemplateLauncher.startTemplateCreate(context, material, source, false, -1)
        } else {
            NativeTemplateCreateActivity.launch(context, material, source, slideList)
        }
    }

    /** 直接打开 AI 页面的功能类型。 */
    val AI_FUNCTIONS = setOf("text2video", "model", "video_edit")

    /**
     * Whether a tap opens the material: the AI entries always do; any other type needs text2image or
     * a zip/JSON payload (the check openMaterial makes before the create screen).
     */
    fun canOpen(material: MaterialBean): Boolean {
        // Lowercasing here matches openMaterial, so both agree on which materials count as AI
        // entries.
        val function = material.multiPara.function.lowercase()
        if (function in AI_FUNCTIONS) return true
        return material.multiPara.platform.equals("text2image", ignoreCase = true) ||
            function == "text2image" ||
            material.downZipUrl.isNotBlank() ||
            material.getFirstUrl(material.jsonUrlList).isNotBlank()
    }

    /**
     * Uses the same lowercased test against AI_FUNCTIONS; an empty function counts as non-AI.
     */
    fun isNotAiMaterial(material: MaterialBean): Boolean {
        return material.multiPara.function.lowercase() !in AI_FUNCTIONS
    }
}
