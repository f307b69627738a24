/*
 * Routes notification clicks to in-app screens, web pages or the system browser, and rewards the
 * user once notifications are enabled. For clickType "1", handleClick splits clickValue on "_"
 * into a NativeRouteTarget. It matches multi-part prefixes from NativeRouteTarget.webPaths first.
 * It then lets an open NativeMainActivity handle the route, forwards known types to
 * NativeMainActivity through openNativeMain, or handles CATEGORY, SINGLE, FRAME and ELEMENT
 * itself. For "2" and "3" it views extraValue with ACTION_VIEW. Without an activity, App.app
 * starts the page and FLAG_ACTIVITY_NEW_TASK is added.
 */
package com.sysalor.quickart.plugins

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.event.FunctionEvent
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.NativeRouteTarget
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository
import org.greenrobot.eventbus.EventBus
import java.util.Locale

@JvmField
val cachedItems = ArrayList<Any>()

/**
 * 公共点击处理函数，供首次点击和历史消息点击复用
 *
 * @param activity 如果非null则在该Activity中处理，否则使用应用上下文启动页面
 * @param clickType 跳转类型："1" 为应用内路由；"2"、"3" 用系统打开 extraValue 中的链接
 * @param clickValue 路由值，以 "_" 分隔
 * @param extraValue H5 链接
 * @param sourcePageType 来源页面类型
 */
fun handleClick(
    activity: Activity?,
    clickType: String?,
    clickValue: String?,
    extraValue: String?,
    sourcePageType: String
) {
    // Null or empty types are ignored, and so is any type other than "1", "2" or "3".
    if (clickType.isNullOrEmpty()) {
        return
    }

    if (clickType == "1") {
        if (!clickValue.isNullOrEmpty()) {
            // clickValue is non-empty here, so blank means whitespace only; that gives an empty
            // target name and no args.
            val target = if (clickValue.isBlank()) {
                NativeRouteTarget("", emptyList())
            } else {
                val parts = clickValue.split("_")
                // 优先匹配多段路由前缀（忽略大小写）
                val prefix = NativeRouteTarget.webPaths.firstOrNull { prefixParts ->
                    parts.size >= prefixParts.size &&
                        prefixParts.indices.all { parts[it].equals(prefixParts[it], ignoreCase = true) }
                }
                if (prefix != null) {
                    val joined = prefix.joinToString("_")
                    // The offset skips the prefix text plus its separators. For a two-part prefix
                    // of lengths 2 and 3, it is 1 + 5 = 6, so "ab_cde_12" yields "_12" and then
                    // "12".
                    val suffix = clickValue.substring(prefix.size - 1 + prefix.sumOf { it.length })
                        .removePrefix("_")
                    // Args are the lowercased prefix, then the remaining text as one string, even
                    // if it still contains underscores.
                    val params = buildList {
                        add(joined.lowercase(Locale.ROOT))
                        if (suffix.isNotEmpty()) {
                            add(suffix)
                        }
                    }
                    NativeRouteTarget(joined.uppercase(Locale.ROOT), params)
                } else {
                    // Without a prefix match, the first segment becomes the target and every
                    // segment, including the first, becomes an arg.
                    NativeRouteTarget(parts.first().uppercase(Locale.ROOT), parts)
                }
            }

            val type = target.target
            if (activity is NativeMainActivity) {
                if (activity.openRouteTarget(target.target, target.args, sourcePageType)) {
                    return
                }
                // A known type that NativeMainActivity declined stops here instead of reaching the
                // fallback branches below.
                if (NativeRouteTarget.knownTypes.contains(type.uppercase(Locale.ROOT))) {
                    return
                }
            } else if (NativeRouteTarget.knownTypes.contains(type.uppercase(Locale.ROOT))) {
                // Outside NativeMainActivity, known types are handed over as raw extras rather
                // than as the parsed target.
                openNativeMain(activity, clickType, clickValue, extraValue)
                return
            }

            // Targets are already uppercase from the parsing above, so they compare directly.
            // FRAME and ELEMENT post sticky events, which subscribers registering later still
            // receive.
            when (type) {
                "CATEGORY", "SINGLE" -> {
                    // 优先使用 H5 链接，否则使用路由值
                    val h5Url = extraValue ?: ""
                    // A null or blank extraValue falls back to clickValue, e.g. extraValue " "
                    // opens clickValue.
                    val pageUrl = if (h5Url.isNotBlank()) h5Url else clickValue
                    if (pageUrl.isNotBlank()) {
                        val context: ContextWrapper = activity ?: App.app
                        val intent = Intent(context, NormalWebViewActivity::class.java)
                        intent.putExtra("page_url", pageUrl)
                        if (activity == null) {
                            // Starting an activity from a non-activity context requires a new
                            // task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                }

                "FRAME" -> EventBus.getDefault().postSticky(FunctionEvent("frame"))

                "ELEMENT" -> EventBus.getDefault().postSticky(FunctionEvent("element"))

                else -> openNativeMain(activity, clickType, clickValue, extraValue)
            }
        }
        // Type "1" always ends here, even when clickValue is empty.
        return
    }

    if (clickType == "2" || clickType == "3") {
        // 用系统打开外部链接
        try {
            // Errors, such as having no app to view the link, are caught and printed instead of
            // propagating.
            val uri = Uri.parse(extraValue)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val context: ContextWrapper = activity ?: App.app
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 交由主Activity处理点击参数
 */
private fun openNativeMain(
    activity: Activity?,
    clickType: String,
    clickValue: String?,
    extraValue: String?
) {
    val context: ContextWrapper = activity ?: App.app
    val intent = Intent(context, NativeMainActivity::class.java)
    // NativeMainActivity reads these extras under the keys clickType, clickValue and h5Url.
    intent.putExtra("clickType", clickType)
    intent.putExtra("clickValue", clickValue)
    intent.putExtra("h5Url", extraValue)
    if (activity == null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}

/**
 * 检查通知权限并更新任务状态
 */
fun checkNotificationPermission() {
    val context = App.app
    val isEnabled = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        // Android 13 以下版本使用 NotificationManagerCompat 判断通知是否开启
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    } else {
        // Android 13 及以上版本使用 ContextCompat 判断通知权限是否开启
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    // Only a status of 0 is moved to 1 with a success toast, so later calls after completion do
    // nothing.
    if (isEnabled && PointsTaskRepository.getTaskStatus("use_notifications") == 0) {
        PointsTaskRepository.updateTaskStatus(1, "use_notifications")
        Toast.makeText(App.app, R.string.apply_success, Toast.LENGTH_LONG).show()
    }
}
