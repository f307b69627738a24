/*
 * Routes Flutter MethodChannel calls by method name to native work for the owning MainActivity:
 * cached material, tab, theme and avatar lookups, local sharing, image watermarking, video export,
 * product and purchase queries, store links and content Uri resolution. Most branches read their
 * arguments, apply defaults, and pass the MethodChannel.Result to a helper. That helper answers
 * later from an RxJava subscription, a coroutine or an export callback, so handleMethodCall
 * usually returns before the reply is sent. The five fetch helpers share one pattern: a cached
 * string is returned at once and refreshed in the background, while a cache miss waits for the
 * network, stores an accepted response and replies with it, or with an empty string on error.
 * Product lookups run on the io scheduler and reply on the main thread.
 */
package com.sysalor.quickart.plugins

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.sysalor.quickart.server.api.material.MaterialApi
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.ui.activity.template.TemplateFragment
import com.sysalor.quickart.utils.AdLog
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.BitmapUtils
import com.sysalor.quickart.utils.CacheUtils
import com.sysalor.quickart.utils.ImageSaver
import com.sysalor.quickart.utils.LocalShareUtils
import com.sysalor.quickart.utils.SubscriptionVipProductUtils
import com.sysalor.quickart.utils.export.ExportCallback
import com.sysalor.quickart.utils.export.VideoExportTools
import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import share.intent.ShareMediaPaths
import sharemodel.MediaContent
import sharemodel.ShareRequest
import sharesdk.ShareManager
import saver.ins.fb.twitter.storydownloader.R
import java.io.File
import java.util.ArrayList

/**
 * 平台通道处理器
 * 处理 Flutter 与原生 Android 之间的 MethodChannel 通信
 */
class PlatformHandler(private val activity: MainActivity) {
    
    /**
     * 处理 Flutter 方法调用
     */
    fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Dispatches on the method name sent from Dart, and each branch pulls named arguments from
        // the call map. In the list queries, missing strings default to "", page numbers to 1 and
        // page sizes to 20. Names not listed here reach the empty else branch.
        when (call.method) {
            "get_home_avatar" -> {
                val languageCode = call.argument<String>("languageCode") ?: ""
                val apiType = call.argument<String>("apiType") ?: ""
                // With no nowPage or pageSize argument, page 1 of 20 items is requested. A later
                // call with page 2 reads and writes a different cache entry.
                val page = call.argument<Int>("nowPage") ?: 1
                val pageSize = call.argument<Int>("pageSize") ?: 20
                fetchHomeAvatars(languageCode, apiType, page, pageSize, result)
            }
            "get_material_operation_data" -> {
                val languageCode = call.argument<String>("languageCode") ?: ""
                fetchMaterialOperationData(languageCode, result)
            }
            "get_home_list_by_tab" -> {
                val tabId = call.argument<String>("tabId") ?: ""
                val languageCode = call.argument<String>("languageCode") ?: ""
                val page = call.argument<Int>("nowPage") ?: 1
                val pageSize = call.argument<Int>("pageSize") ?: 20
                fetchHomeListByTab(tabId, languageCode, page, pageSize, result)
            }
            "get_theme_info" -> {
                val themeId = call.argument<String>("themeId") ?: ""
                val languageCode = call.argument<String>("languageCode") ?: ""
                fetchThemeInfo(themeId, languageCode, result)
            }
            "get_home_tab" -> {
                val packageId = call.argument<String>("packageId") ?: ""
                val languageCode = call.argument<String>("languageCode") ?: ""
                fetchHomeTabs(packageId, languageCode, result)
            }
            "action_by_local_share" -> {
                val packageName = call.argument<String>("packageName") ?: ""
                // shareType and shareTag stay nullable here. localShare turns a null shareType
                // into 0 only for its one special-cased package and passes both unchanged to
                // LocalShareUtils otherwise.
                val platform = call.argument<Int>("shareType")
                val content = call.argument<String>("shareTag")
                val mediaPath = call.argument<String>("shareMediaPath") ?: ""
                localShare(packageName, platform, content, mediaPath, result)
            }
            "add_watermark" -> {
                // filePath is the image to mark and sourcePath an optional background. Both may be
                // null, and addWatermarkToImage returns "" when the image file does not exist.
                val mediaPath = call.argument<String>("filePath")
                val bgPath = call.argument<String>("sourcePath")
                val drawWatermark = call.argument<Boolean>("isAddWatermark") ?: false
                addWatermark(mediaPath, bgPath, drawWatermark, result)
            }
            "set_add_mark_video_data" -> {
                // A null videoPath is answered with an empty string instead of starting an export.
                val videoPath = call.argument<String>("videoPath")
                addMarkToVideo(videoPath, result)
            }
            "stop_add_mark_export_video" -> {
                VideoExportTools.stopAddMarkExportVideo()
            }
            "stop_export_video" -> {
                VideoExportTools.stopAeExportAsync()
            }
            "get_art_photo_products" -> {
                // getProductInfo runs on the io scheduler and its answer is posted on the main
                // thread. Any error it raises is answered with "" instead of a channel error.
                val productId = call.argument<String>("vipType")
                Observable
                    .create<String> {
                        // Only a vipType starting with artphoto_product_ yields data here; every
                        // other value gives "".
                        it.onNext(getProductInfo(productId))
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        result.success(it)
                    }, {
                        result.success("")
                    })
            }
            "get_art_photo_purchased" -> {
                val productId = call.argument<String>("vipType")
                // Uses the same threading as the product query, but only the artphoto_purchase_
                // prefix is looked up, so artphoto_purchase_x checks item x.
                Observable
                    .create<String> {
                        it.onNext(getPurchaseInfo(productId))
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        result.success(it)
                    }, {
                        result.success("")
                    })
            }
            "set_video_custom_data" -> {
                // imageList and isDeleteWaterMark are forced non-null with !!, so a call lacking
                // either throws here before any export starts. sourceUrl and videoMode may be
                // null.
                val imageList = call.argument<ArrayList<String>>("imageList")!!
                val bgPath = call.argument<String>("sourceUrl")
                val isDeleteWaterMark = call.argument<Boolean>("isDeleteWaterMark")!!
                val videoMode = call.argument<Int>("videoMode")
                exportVideoWithCustomData(imageList, bgPath, isDeleteWaterMark, videoMode, result)
            }
            "cancel_subscription_click" -> {
                // Opens the subscriptions web page through a plain view intent and sends no value
                // back.
                openSubscriptionManagement()
            }
            "get_vip_package_info" -> {
                val productId = call.argument<String>("vipType")
                Observable
                    .create<String> {
                        // resolveProductData accepts every product key. That includes both
                        // artphoto prefixes, which the two dedicated branches above also handle.
                        it.onNext(resolveProductData(productId))
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        result.success(it)
                    }, {
                        result.success("")
                    })
            }
            "enter_google_play" -> {
                // packageName may be null; it is inserted into the market and web URLs by string
                // template as it stands.
                val packageName = call.argument<String>("packageName")
                openInPlayStore(
                    activity,
                    packageName,
                    "com.android.vending"
                )
                // Reports true as soon as openInPlayStore returns, whether it started the market
                // intent or the web fallback.
                result.success(true)
            }
            "getMaterialData" -> {
                val pkgId = call.argument<String>("pkgId")
                val themeId = call.argument<String>("themeId")
                
                // The theme package list is fetched in a GlobalScope coroutine, which is not tied
                // to the activity lifecycle. Only the reply switches to the main thread, where
                // channel results are delivered.
                GlobalScope.launch {
                    val data = TemplateFragment.getThemePackageList()
                    // Matches the package by themePackageId, then the theme inside it by themeId.
                    // If either is absent, infoBean is null and Gson serializes it as the string
                    // "null".
                    val firstOrNull = data.firstOrNull { it.themePackageId == pkgId }
                    val infoBean = firstOrNull?.themeList?.firstOrNull { it.themeId == themeId }
                    withContext(Dispatchers.Main) {
                        result.success(Gson().toJson(infoBean))
                    }
                }
            }
            "uri_to_absolute_path" -> {
                val uri = call.argument<String>("path")
                GlobalScope.launch {
                    // The reply is the resolved filesystem path, or "" when the MediaStore data
                    // column cannot be read.
                    val pathFromUri = getPathFromUri(activity, Uri.parse(uri))
                    withContext(Dispatchers.Main) {
                        result.success(pathFromUri)
                    }
                }
            }
            else -> {}
        }
    }
    
    
    /**
     * 构建主页列表缓存键
     */
    private fun buildHomeListCacheKey(languageCode: String, tabId: String, page: Int): String {
        // Joins language, tab and page with underscores: "en", "12" and 3 give en_12_3. The
        // per-tab data key used alongside it in CacheUtils further scopes the entry.
        return "${languageCode}_${tabId}_$page"
    }
    
    /**
     * 获取主页头像列表
     */
    private fun fetchHomeAvatars(
        languageCode: String,
        apiType: String,
        page: Int,
        pageSize: Int,
        result: MethodChannel.Result
    ) {
        // Page number is part of the key, so each page of avatars is cached separately.
        val cacheKey = "${languageCode}_${apiType}_$page"
        // The second CacheUtils key groups avatar entries by apiType, while cacheKey adds language
        // and page. For example, en, a and 2 read en_a_2 under homeAvatarData_a.
        val cacheDataKey = "homeAvatarData_$apiType"
        val cacheData = CacheUtils.get(cacheKey, cacheDataKey, "")
        
        // A non-empty cached string is answered immediately. The network result then only
        // overwrites the cache, so the caller sees fresh data on its next call, not this one.
        if (cacheData != null && cacheData.isNotEmpty()) {
            // 有缓存，先返回缓存数据
            result.success(cacheData)
            // 异步请求最新数据并更新缓存
            MaterialApi
                .getHomeAvatar(languageCode, apiType, page, pageSize)
                .subscribe({ latestData ->
                    CacheUtils.put(cacheKey, cacheDataKey, latestData.toString())
                }, { _ ->
                    // 网络请求失败不处理，使用缓存数据
                })
        } else {
            // 无缓存，执行网络请求
            MaterialApi
                .getHomeAvatar(languageCode, apiType, page, pageSize)
                .subscribe({ data ->
                    CacheUtils.put(cacheKey, cacheDataKey, data.toString())
                    result.success(data.toString())
                }, { _ ->
                    result.success("")
                })
        }
    }
    
    /**
     * 获取素材运营数据
     */
    private fun fetchMaterialOperationData(languageCode: String, result: MethodChannel.Result) {
        // Keyed on language alone, so one operation-config entry serves all calls made in that
        // language.
        val cacheKey = languageCode
        val cacheDataKey = "materialOperationData"
        val cacheData = CacheUtils.get(cacheKey, cacheDataKey, "")
        
        if (cacheData != null && cacheData.isNotEmpty()) {
            result.success(cacheData)
            MaterialApi
                .requestConfigByLanguage(languageCode)
                .subscribe({ materialOperationData ->
                    val json = JSONObject(materialOperationData.toString())
                    // During a background refresh, only a body that parses as JSON with retCode
                    // equal to 1 replaces the cached entry.
                    if (json.getInt("retCode") == 1) {
                        CacheUtils.put(cacheKey, cacheDataKey, materialOperationData.toString())
                    }
                }, { _ ->
                
                })
        } else {
            MaterialApi
                .requestConfigByLanguage(languageCode)
                .subscribe({ materialOperationData ->
                    val json = JSONObject(materialOperationData.toString())
                    // On a cache miss the same retCode check decides both caching and the reply.
                    // Code 1 stores and returns the body; any other code returns "" and leaves the
                    // cache untouched.
                    if (json.getInt("retCode") == 1) {
                        CacheUtils.put(cacheKey, cacheDataKey, materialOperationData.toString())
                        result.success(materialOperationData.toString())
                    } else {
                        result.success("")
                    }
                }, { _ ->
                    result.success("")
                })
        }
    }
    
    /**
     * 获取主页标签列表
     */
    private fun fetchHomeTabs(
        packageId: String,
        languageCode: String,
        result: MethodChannel.Result
    ) {
        // cacheKey combines language and packageId while the data key is per package: en and p1
        // give en_p1 under homeTableData_p1.
        val cacheKey = "${languageCode}_$packageId"
        val cacheDataKey = "homeTableData_$packageId"
        val cacheData = CacheUtils.get(cacheKey, cacheDataKey, "")
        
        if (cacheData != null && cacheData.isNotEmpty()) {
            // Works cache-first like the other fetches: reply now, refresh the entry from
            // getHomeTab afterwards, and ignore refresh errors.
            result.success(cacheData)
            MaterialApi
                .getHomeTab(languageCode, packageId)
                .subscribe({ latestData ->
                    CacheUtils.put(cacheKey, cacheDataKey, latestData.toString())
                }, { _ ->
                
                })
        } else {
            MaterialApi
                .getHomeTab(languageCode, packageId)
                .subscribe({ data ->
                    CacheUtils.put(cacheKey, cacheDataKey, data.toString())
                    // Unlike the operation data, tab responses are cached and returned without
                    // inspecting their content.
                    result.success(data.toString())
                }, { _ ->
                    result.success("")
                })
        }
    }
    
    /**
     * 获取模板信息
     */
    private fun fetchThemeInfo(
        themeId: String,
        languageCode: String,
        result: MethodChannel.Result
    ) {
        // Cached per language and theme id: en and t9 give en_t9 under ThemeInfoData_t9.
        val cacheKey = "${languageCode}_$themeId"
        val cacheDataKey = "ThemeInfoData_$themeId"
        val cacheData = CacheUtils.get(cacheKey, cacheDataKey, "")
        
        if (cacheData != null && cacheData.isNotEmpty()) {
            result.success(cacheData)
            MaterialApi
                .getThemeInfo(languageCode, themeId)
                .subscribe({ avatarData ->
                    CacheUtils.put(cacheKey, cacheDataKey, avatarData.toString())
                }, { _ ->
                
                })
        } else {
            MaterialApi
                .getThemeInfo(languageCode, themeId)
                .subscribe({ avatarData ->
                    CacheUtils.put(cacheKey, cacheDataKey, avatarData.toString())
                    result.success(avatarData.toString())
                }, { _ ->
                    result.success("")
                })
        }
    }
    
    /**
     * 获取标签页内容列表
     */
    private fun fetchHomeListByTab(
        tabId: String,
        languageCode: String,
        page: Int,
        pageSize: Int,
        result: MethodChannel.Result
    ) {
        // Cached per language, tab and page through buildHomeListCacheKey, with the tab also in
        // the data key.
        val cacheKey = buildHomeListCacheKey(languageCode, tabId, page)
        val cacheDataKey = "materialData_$tabId"
        val cacheData = CacheUtils.get(cacheKey, cacheDataKey, "")
        
        if (cacheData != null && cacheData.isNotEmpty()) {
            result.success(cacheData)
            MaterialApi
                .getHomeListByTab(languageCode, tabId, page, pageSize)
                .subscribe({ materialData ->
                    CacheUtils.put(cacheKey, cacheDataKey, materialData.toString())
                }, { _ ->
                
                })
        } else {
            // On a cache miss the reply is sent before the cache write, the reverse of the other
            // helpers. Both use the same string, so the order does not change what Dart receives.
            MaterialApi
                .getHomeListByTab(languageCode, tabId, page, pageSize)
                .subscribe({ materialData ->
                    result.success(materialData.toString())
                    CacheUtils.put(cacheKey, cacheDataKey, materialData.toString())
                }, { _ -> result.success("") })
        }
    }
    
    /**
     * 本地分享（支持TikTok等特殊处理）
     */
    private fun localShare(
        packageName: String?,
        platform: Int?,
        content: String?,
        mediaPath: String,
        result: MethodChannel.Result
    ) {
        // A null package name becomes "", which never equals the special-cased package below.
        val targetPackage = packageName ?: ""
        // grantFileUri does its file and permission work off the main thread. The share itself
        // runs on Main because it starts activities.
        GlobalScope.launch {
            // contentUri is a content Uri string from the FileProvider, or the raw mediaPath if
            // that conversion failed.
            val contentUri = grantFileUri(activity, targetPackage, mediaPath)
            withContext(Dispatchers.Main) {
                // This one package is shared through ShareManager instead of LocalShareUtils. Its
                // content string becomes a hashtag, and platform, defaulting to 0, picks image or
                // video.
                if (targetPackage == "com.zhiliaoapp.musically") {
                    shareToTikTok(activity, contentUri, content ?: "", platform ?: 0)
                } else {
                    LocalShareUtils.share(activity, platform, contentUri, content, targetPackage)
                    result.success(true)
                }
            }
        }
    }
    
    /**
     * 为图片添加水印
     */
    private fun addWatermark(
        mediaPath: String?,
        bgPath: String?,
        drawWatermark: Boolean,
        result: MethodChannel.Result
    ) {
        // Image decoding and saving run on the io scheduler. The saved path, or "" for a missing
        // file or any failure, returns on the main thread.
        Observable
            .create<String> {
                it.onNext(addWatermarkToImage(mediaPath, bgPath, drawWatermark))
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                result.success(it)
            }, {
                result.success("")
            })
    }
    
    /**
     * 为视频添加水印/标记
     */
    private fun addMarkToVideo(videoPath: String?, result: MethodChannel.Result) {
        if (videoPath == null) {
            result.success("")
        } else {
            // A failure reaches Dart as an error with code EXPORT_ERROR and the tool's message. A
            // success reaches it as the output video path.
            VideoExportTools.startExportAsync(
                videoPath,
                object : ExportCallback {
                    override fun onExportFailed(error: String) {
                        result.error("EXPORT_ERROR", error, null)
                    }
                    
                    // A MethodChannel Result accepts a single reply, so this callback and
                    // onExportFailed are alternative answers to the same call.
                    override fun onExportSuccess(videoPath: String) {
                        // 发送视频数据到Flutter
                        result.success(videoPath)
                    }
                }
            )
        }
    }
    
    /**
     * 使用自定义数据导出视频
     */
    private fun exportVideoWithCustomData(
        imageList: ArrayList<String>,
        bgPath: String?,
        isDeleteWaterMark: Boolean,
        videoMode: Int?,
        result: MethodChannel.Result
    ) {
        // The list export takes the image paths, an optional background and the mode, with the
        // watermark flag passed after the callback. Replies map to errors and paths as in
        // addMarkToVideo.
        VideoExportTools.startExportListAsync(
            imageList,
            bgPath,
            videoMode,
            object : ExportCallback {
                override fun onExportFailed(error: String) {
                    result.error("EXPORT_ERROR", error, null)
                }
                
                override fun onExportSuccess(videoPath: String) {
                    result.success(videoPath)
                }
            },
            isDeleteWaterMark
        )
    }
    
    /**
     * 为图片添加水印/标记
     */
    private fun addWatermarkToImage(
        imagePath: String?,
        bgPath: String?,
        drawWatermark: Boolean
    ): String {
        // A missing or null image path returns "" at once, before any decoding.
        if (!AppHelper.fileExists(imagePath)) return ""
        // runCatching turns any exception from decoding, merging, drawing or saving into "".
        // Failures in this work therefore come back as an empty path, not through the subscriber's
        // error handler.
        return runCatching {
            // BitmapFactory.decodeFile returns null for an unreadable image. The !! uses below
            // then throw into runCatching, giving "".
            val sourceBitmap = imagePath.let(BitmapFactory::decodeFile)
            // The background is merged in only when its file exists; otherwise the source bitmap
            // is used unchanged.
            val mergedBitmap = if (AppHelper.fileExists(bgPath)) {
                BitmapUtils.mergeBitmaps(sourceBitmap, BitmapFactory.decodeFile(bgPath))
            } else sourceBitmap
            // The flag comes from "isAddWatermark" and only decides whether the watermark is drawn.
            val targetBitmap = if (drawWatermark) {
                // The watermark image is decoded from app resources and drawn at the bottom left
                // of the merged bitmap.
                AppHelper.drawWatermarkBottomLeft(
                    mergedBitmap!!,
                    BitmapFactory.decodeResource(App.app.resources, R.mipmap.share_ic_watermark)
                )
            } else mergedBitmap
            // Yields the saved file's path, or "" when saveBitmap returns null.
            ImageSaver.saveBitmap(App.app, bitmap = targetBitmap!!)?.path.orEmpty()
        }.getOrDefault("")
    }
    
    /**
     * 打开订阅管理页面
     */
    private fun openSubscriptionManagement() {
        val intent = Intent(Intent.ACTION_VIEW)
        // ACTION_VIEW on this web URL lets the system choose which installed app shows the page.
        intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
        activity.startActivity(intent)
    }
    
    /**
     * openInPlayStore lives in the companion so it can be called with any Context, without a
     * handler instance.
     */
    companion object {
        /** The channel the host sets this handler on (no name for it is left in the tree). */
        const val CHANNEL = "platform_channel"

        /**
         * 打开指定包名的Google Play商店应用
         * @param context 上下文
         * @param packageName 要在商店中打开的应用包名
         * @param targetPackage 用于打开链接的商店应用包名
         */
        fun openInPlayStore(context: Context, packageName: String?, targetPackage: String?) {
            // The market intent is tried first, restricted to targetPackage. If starting it
            // throws, for example with ActivityNotFoundException when that app is absent, the web
            // URL is opened instead.
            try {
                // 尝试通过market协议打开Google Play
                if (context.packageName != null) {
                    val marketUri = Uri.parse("market://details?id=$packageName")
                    val intent = Intent(Intent.ACTION_VIEW, marketUri)
                    
                    // 设置包名，确保打开Google Play应用
                    intent.setPackage(targetPackage)
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an
                    // Activity, such as the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                
            } catch (e: Throwable) {
                // The fallback intent has no package set, so any app handling the web URL may open
                // it. An exception thrown here is not caught and reaches the caller.
                e.printStackTrace()
                // 如果无法打开Google Play应用，则使用浏览器打开
                val webUri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, webUri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
    
    /**
     * 分享到TikTok
     */
    private fun shareToTikTok(
        activity: Context,
        mediaPath: String,
        title: String,
        mediaType: Int
    ) {
        // The cast requires an Activity; localShare passes the handler's MainActivity.
        val shareManager = ShareManager(activity as Activity)
        // 构建分享参数
        val shareParams = ShareRequest()
        // The single media path, a content Uri string from grantFileUri or the raw path, is
        // wrapped in a one-element list for ShareMediaPaths.
        val mediaList = ArrayList<String>().apply {
            add(mediaPath)
        }
        val mediaContent = MediaContent()
        // 类型为0时按图片分享，否则按视频分享
        if (mediaType == 0) {
            val imageObject = ShareMediaPaths(0)
            mediaContent.mediaObject = imageObject
            imageObject.paths = mediaList
        } else {
            val videoObject = ShareMediaPaths(1)
            videoObject.paths = mediaList
            mediaContent.mediaObject = videoObject
        }
        shareParams.mediaContent = mediaContent
        // The share text becomes the only hashtag; an empty text still adds one empty tag.
        shareParams.hashTags = ArrayList<String>().apply {
            add(title)
        }
        // Sharing proceeds only if at least one registered handler reports support for this check.
        // Otherwise the attempt is only logged.
        if (shareManager.handlers.none { it.isSupported(1, it.sdkVersion) }) {
            AdLog.log("Not installed!")
        } else {
            shareManager.share(shareParams)
        }
    }
    
    /**
     * 获取处理后的产品数据
     * @param productId 产品ID
     * @return 处理后的产品数据JSON字符串
     */
    fun resolveProductData(productId: String?): String {
        // Null or empty ids return "" before any lookup.
        if (productId.isNullOrEmpty()) return ""
        // Exact ids are tested before prefixes and the first match wins. Any other non-empty id
        // goes to getVipProductJson.
        return when {
            productId == "multi_vip_product" -> {
                SubscriptionVipProductUtils.instance.getPaymentItemsJson()
            }
            
            productId == "first_open_multi_vip_product" -> {
                SubscriptionVipProductUtils.instance.getFirstOpenProductsJson()
            }
            
            productId == "artphoto" -> {
                SubscriptionVipProductUtils.instance.getArtPhotoStrategy()
            }
            
            // The prefix is stripped with replace, which removes every occurrence:
            // artphoto_product_abc queries abc.
            productId.startsWith("artphoto_product_") -> {
                SubscriptionVipProductUtils.instance
                    .getInappProductsJson(productId.replace("artphoto_product_", ""))
            }
            
            productId.startsWith("artphoto_purchase_") -> {
                SubscriptionVipProductUtils.instance
                    .checkArtPhotoPurchased(productId.replace("artphoto_purchase_", ""))
            }
            
            else -> SubscriptionVipProductUtils.instance
                .getVipProductJson(productId)
        }
    }
    
    /**
     * Converts a file path to a content Uri under this app's FileProvider authority and grants the
     * target package read access. Any failure, such as a path outside the provider's configured
     * roots, returns the original path unchanged.
     */
    private fun grantFileUri(activity: Context, packageName: String, filePath: String): String {
        try {
            // 使用FileProvider获取URI
            val file = File(filePath)
            val contentUri = FileProvider.getUriForFile(activity, "com.sysalor.quickart.fileprovider", file)
            activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return contentUri.toString()
        } catch (e: Exception) {
            return filePath
        }
    }
    
    /**
     * 获取艺术照内购商品信息
     * @param productId 产品ID
     * @return 处理后的产品数据JSON字符串
     */
    fun getProductInfo(productId: String?): String {
        // Narrower than resolveProductData: only the artphoto_product_ prefix is served, and
        // everything else yields "".
        if (productId.isNullOrEmpty()) return ""
        return when {
            productId.startsWith("artphoto_product_") -> {
                SubscriptionVipProductUtils.instance
                    .getInappProductsJson(productId.replace("artphoto_product_", ""))
            }
            else -> ""
        }
    }
    
    /**
     * 获取艺术照购买状态信息
     * @param productId 产品ID
     * @return 处理后的产品数据JSON字符串
     */
    fun getPurchaseInfo(productId: String?): String {
        // Only the artphoto_purchase_ prefix is checked, so artphoto_purchase_x asks about x; all
        // other ids yield "".
        if (productId.isNullOrEmpty()) return ""
        return when {
            productId.startsWith("artphoto_purchase_") -> {
                SubscriptionVipProductUtils.instance
                    .checkArtPhotoPurchased(productId.replace("artphoto_purchase_", ""))
            }
            else -> ""
        }
    }
    
    /**
     * 根据Uri获取文件的绝对路径
     */
    private fun getPathFromUri(context: Context, uri: Uri?): String {
        // The cursor is declared outside try so finally can close it on every path.
        var cursor: Cursor? = null
        return try {
            // Only the MediaStore DATA column is requested. If a provider lacks it,
            // getColumnIndexOrThrow throws and the catch returns "".
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            // A null uri leaves cursor null, and the !! below throws into the catch, giving "".
            cursor = uri?.let { context.contentResolver.query(it, projection, null, null, null) }
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // Reads the first row. With no rows, moveToFirst returns false and getString throws,
            // again ending in "".
            cursor.moveToFirst()
            cursor.getString(column_index)
        } catch (e: Throwable) {
            e.toString()
            ""
        } finally {
            cursor?.close()
        }
    }
}
