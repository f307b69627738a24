/*
 * Routes taps on materials and banners to the matching screen. Material entry points search the
 * context's wrapper chain for the hosting NativeMainActivity; with none, the material goes to
 * Logger.openMaterial as JSON, otherwise handleTemplateCreate picks a screen from the material's
 * function and platform. Banners are turned into JSON through Gson, read under several key
 * spellings, and offered to the main activity's openRouteTarget before falling back to a URL or a
 * notification-style click. The object keeps no mutable state, so its methods can be called in any
 * order.
 */
package com.sysalor.quickart.ui.activity.template

import app.analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import bridge.Logger
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.NotificationClickHandler
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity
import com.sysalor.quickart.ui.model.MaterialBean
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

object NativeTemplateNavigator {
    /**
     * These are the lower-case function names that handleTemplateCreate gives their own branches.
     */
    val AI_FUNCTION_NAMES = setOf("text2video", "model", "video_edit")

    fun openTemplateCreate(
        context: Context,
        bean: MaterialBean?,
        useLegacy: Boolean,
        sourcePage: String,
        effectTypeList: List<String>?,
        effectTypeMode: Int,
    ) {
        // handleTemplateCreate passes its fromFunction flag here as useLegacy, so
        // navigateToMaterial reaches the legacy activity and openMaterial reaches
        // TemplateCreateLauncher.
        if (useLegacy) {
            val intent = Intent(
                context,
                LegacyNativeTemplateCreateActivity::class.java
            )
            intent.putExtra("material", bean)
            intent.putExtra("is_function", true)
            intent.putExtra("source_page", sourcePage)
            context.startActivity(intent)
        } else {
            TemplateCreateLauncher.launchMaterial(
                context,
                bean,
                sourcePage,
                effectTypeList
            )
        }
    }

    fun openUrl(context: Context, url: String) {
        if (url.isBlank()) return
        // Failures to start the viewer, such as no app handling the URI, are swallowed so a bad
        // link does nothing.
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    fun bannerClick(context: Context, banner: Any) {
        // If the banner cannot be serialized into a JSON object, the click is ignored.
        val jsonObject = runCatching { JSONObject(Gson().toJson(banner)) }.getOrNull() ?: return
        // A missing type reads as -1 and falls into the else branch below.
        val type = jsonObject.optInt("type", -1)
        val advertUrl = jsonObject.firstNonEmptyOptString("advert_url", "advertUrl", "adverturl")
        val advertActivity =
            jsonObject.firstNonEmptyOptString("advert_activity", "advertActivity", "advertactivity")
        // Types 3 and 6 both fall back to opening advertUrl in an external viewer when no route
        // handles them; type 5 uses only advertActivity; any other type prefers advertActivity
        // when present.
        when (type) {
            3 -> routeOrFallback(
                context,
                "EXTERNAL_WEB",
                listOf(
                    "EXTERNAL_WEB",
                    advertUrl
                ),
            ) { openUrl(context, advertUrl) }

            6 -> routeOrFallback(
                context,
                "INNER_WEB",
                listOf(
                    "INNER_WEB",
                    advertUrl
                ),
            ) { openUrl(context, advertUrl) }

            5 -> openBannerRoute(
                context,
                advertActivity
            )

            else -> if (advertActivity.isNotBlank()) {
                openBannerRoute(context, advertActivity)
            } else {
                routeOrFallback(
                    context,
                    "EXTERNAL_WEB",
                    listOf(
                        "EXTERNAL_WEB",
                        advertUrl
                    ),
                ) { openUrl(context, advertUrl) }
            }
        }
    }

    fun openMaterial(
        context: Context,
        material: MaterialBean,
        from: String,
        effectTypeList: List<String>?,
        effectTypeMode: Int,
    ) {
        val activity = findNativeMainActivity(context)
        // Both checks depend on the same lookup, so the lookup runs once here.
        if (activity == null) {
            // Without a main activity, the material is serialized and handed to Logger as JSON.
            val materialJson = Gson().toJson(material)
            // A blank source page defaults to the template label; navigateToMaterial uses the
            // function label instead.
            val fallbackSourcePage = from.ifBlank { "模板" }
            // No hosting main activity: hand the material over for opening elsewhere.
            runCatching {
                Logger.openMaterial(
                    materialJson,
                    fallbackSourcePage
                )
            }
            return
        }
        handleTemplateCreate(activity, material, false, from.ifBlank { "模板" }, effectTypeList, effectTypeMode)
    }

    fun openTemplate(context: Context, material: MaterialBean, from: String) {
        openMaterial(context, material, from, null, -1)
    }

    fun openBannerRoute(context: Context, route: String) {
        if (route.isBlank()) return
        val activity = findNativeMainActivity(context)
        // For example, the route " ai_video_12 " yields the parts [ai, video, 12] and the type
        // "AI"; the parts keep their original case.
        val parts =
            route.trim().split("_").filter { it.isNotBlank() }
        val type = parts.firstOrNull()?.uppercase().orEmpty()
        if (type.isBlank()) return
        // When a main activity exists but openRouteTarget returns false, the untrimmed route is
        // handed to NotificationClickHandler; without a main activity, nothing opens.
        if (activity != null && activity.openRouteTarget(type, parts, "海报")) return
        if (activity == null) return
        NotificationClickHandler.handleClick(activity, "1", route, null, "banner")
    }

    fun navigateToMaterial(context: Context, material: MaterialBean, from: String) {
        // Mirrors openMaterial but marks the material as coming from a function entry, which
        // changes tracking labels and the editor extras.
        val activity = findNativeMainActivity(context)
        if (activity == null) {
            val materialJson = Gson().toJson(material)
            val fallbackSourcePage = from.ifBlank { "功能" }
            Logger.openMaterial(
                materialJson,
                fallbackSourcePage
            )
            return
        }
        handleTemplateCreate(
            activity,
            material,
            true,
            from.ifBlank { "功能" },
            null,
            -1
        )
    }

    private fun handleTemplateCreate(
        activity: NativeMainActivity,
        material: MaterialBean,
        fromFunction: Boolean,
        defaultSourcePage: String,
        effectTypeList: List<String>?,
        effectTypeMode: Int,
    ) {
        // Lower-casing with Locale.ROOT lets "Text2Video" match and avoids locale-specific case
        // rules.
        val functionName =
            material.multiPara.function.lowercase(Locale.ROOT)
        when (functionName) {
            "text2video" -> {
                activity.openAiVideoInspiration(
                    material
                )
                return
            }

            "model" -> {
                activity.openAiVideoModel(
                    material
                )
                return
            }

            "video_edit" -> {
                val sourcePage =
                    if (fromFunction) "tool_row" else "homepage_material"
                // The tracked id prefers multiPara.materialId and falls back to the numeric id
                // when it is blank.
                val materialId = material.multiPara.materialId
                EventTracker.trackEvent(
                    activity,
                    "AI编辑_入口_点击",
                    sourcePage,
                    if (materialId.isBlank()) material.id.toString() else materialId
                )
                val intent = Intent(
                    activity,
                    AIEditorActivity::class.java
                )
                intent.putExtra("ai_editor_source", sourcePage)
                // Function-row entries open the editor without a preselected material.
                if (!fromFunction) {
                    intent.putExtra("ai_editor_material", material)
                }
                activity.startActivity(intent)
                return
            }

            else -> {
                // Materials that are neither text-to-image nor carry a zip or JSON URL are
                // rejected before any platform check.
                if (!isTextToImage(material) && !hasStlTemplatePayload(material)) {
                    Toast.makeText(activity, R.string.toast_text_to_image_task_failed, Toast.LENGTH_SHORT).show()
                    return
                }
                // A blank platform defaults to a value in the AI list below, so such materials
                // always launch. For example, platform "" with a downZipUrl launches, while
                // platform "other" with function "image" shows the open-failed toast.
                val businessType = material.multiPara.platform
                    .ifBlank {
                        "texttovideonew"
                    }
                val function = material.multiPara.function
                    .ifBlank {
                        "image"
                    }
                val isAiBusiness =
                    businessType.equals(
                        "texttovideonew",
                        ignoreCase = true
                    )
                            || businessType.equals(
                        "comfyuitovideo",
                        ignoreCase = true
                    )
                            || businessType.equals(
                        "changefacevideo",
                        ignoreCase = true
                    )
                            || businessType.equals(
                        "videofaceswap",
                        ignoreCase = true
                    )
                            || businessType.equals(
                        "text2image",
                        ignoreCase = true
                    )
                            || businessType.equals(
                        "imagesgenerate",
                        ignoreCase = true
                    )
                            || function.equals("text2image", ignoreCase = true)
                if (isAiBusiness) {
                    // The activity is itself a NativeMainActivity, so the lookup returns it and
                    // the launch is tied to its lifecycleScope, which cancels the launch if the
                    // activity is destroyed.
                    val mainActivity = findNativeMainActivity(activity)
                    val scope = when (mainActivity) {
                        null -> CoroutineScope(
                            SupervisorJob() + Dispatchers.Main
                        )
                        else -> mainActivity.lifecycleScope
                    }
                    scope.launch(
                        start = kotlinx.coroutines.CoroutineStart.DEFAULT,
                        block = {
                            openTemplateCreate(
                                activity,
                                material,
                                fromFunction,
                                defaultSourcePage,
                                effectTypeList,
                                effectTypeMode
                            )
                        }
                    )
                    return
                } else {
                    Toast.makeText(activity, R.string.toast_template_open_failed, Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }
    }

    private fun isTextToImage(material: MaterialBean): Boolean {
        // Either field matching case-insensitively is enough.
        val platform = material.multiPara.platform
        val function = material.multiPara.function
        return platform.equals(
            "text2image",
            ignoreCase = true
        ) || function.equals(
            "text2image",
            ignoreCase = true
        )
    }

    private fun hasStlTemplatePayload(material: MaterialBean): Boolean {
        // getFirstUrl is asked for the first entry of jsonUrlList; a blank result counts as no
        // payload.
        return material.downZipUrl
            .isNotBlank() || material.getFirstUrl(material.jsonUrlList)
            .isNotBlank()
    }

    private fun routeOrFallback(
        context: Context,
        type: String,
        parts: List<String>,
        fallback: () -> Unit,
    ) {
        val activity = findNativeMainActivity(context)
        // The fallback runs when no main activity is found or when openRouteTarget reports the
        // route was not handled.
        if (activity != null && activity.openRouteTarget(type, parts, "海报")) return
        fallback()
    }

    private fun findNativeMainActivity(context: Context?): NativeMainActivity? {
        // Each step moves from a wrapper to its baseContext; the walk stops at the first
        // non-wrapper or null, so an application context or a plain service yields null.
        var current = context
        while (current is ContextWrapper) {
            if (current is NativeMainActivity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    private fun JSONObject.firstNonEmptyOptString(vararg keys: String): String {
        // Keys are tried in the order given and blank values are skipped, so {"advertUrl":"x"}
        // returns "x" after advert_url comes back empty. An empty string means no key had a value.
        for (key in keys) {
            val value = optString(key)
            if (value.isNotBlank()) {
                return value
            }
        }
        return ""
    }
}
