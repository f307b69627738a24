/*
 * Collects Android helpers in AppUtils' companion and exposes them to Java as statics. Network
 * calls run postJson → encryptParams → writePostBody → readResponseBody. handleStudioResult writes
 * an AI task's outcome into the local studio table and then always posts a refresh event. Sharing
 * runs shareFile → (share SDK or shareBySystem) → startShareChooser, and rule building turns JSON
 * filter arrays into nested CompositeRule trees. ISO 8601 text becomes Duration values through
 * parseIsoDuration, parseLongSafe, longToDuration and convertUnit; the only shared mutable state
 * is the two @JvmField fields, which no method here touches.
 */
package app.billing

import ai.request.AiState
import ai.request.Ready
import ai.request.Unavailable
import analytics.AnalyticsLogger
import android.app.UiModeManager
import android.content.ClipData
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.TimeWindow
import app.common.AbstractJsonDecoder
import app.helper.AppHelper
import cn.thinkingdata.core.utils.TimeUtil
import cn.thinkingdata.strategy.rules.filters.contition.EQRule
import cn.thinkingdata.strategy.rules.filters.factory.RuleFactory
import cn.thinkingdata.strategy.rules.support.composite.ActivationRuleGroup
import cn.thinkingdata.strategy.rules.support.composite.CompositeRule
import cn.thinkingdata.strategy.rules.support.composite.UnitRuleGroup
import com.sysalor.googlepay.data.CycleUnit
import com.sysalor.quickart.R
import com.sysalor.quickart.attribution.AttributionStatus
import com.sysalor.quickart.attribution.AttributionStore
import com.sysalor.quickart.attribution.ModerationRequestKind
import com.sysalor.quickart.attribution.ModerationRules
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.share.ShareRoute
import com.sysalor.quickart.share.NativeShareTarget
import com.sysalor.quickart.ui.activity.points.VideoTaskUtils
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.activity.vip.view.GradientShaderFactory
import com.sysalor.quickart.utils.AppPrefs
import billing.BillingHolder
import hash.HashHelper
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toTimeUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import app.logging.LogHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sharemodel.MediaContent
import sharemodel.ShareRequest
import share.intent.ShareMediaPaths
import unnamed.FileSizeUnit

abstract class AppUtils {

    companion object {
        /** Opens the video-extension page; source names the entry (its "video_extend_source"), extras are added as they are. */
        @JvmStatic
        fun launchExtend(context: Context, source: String, extras: Bundle?) {
            val intent = Intent(context, com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity::class.java)
                .putExtra("video_extend_source", source)
            if (extras != null) intent.putExtras(extras)
            // A context that is not an Activity has no task to join, and startActivity from it
            // throws unless FLAG_ACTIVITY_NEW_TASK is set.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Public mutable fields shared process-wide through the companion; nothing in this
         * companion reads or writes either of them.
         */
        @JvmField
        var uiModeManager: UiModeManager? = null

        // App publishes the SDK key config here once its app key is set
        @JvmField
        var sdkKeyConfig: config.SdkKeyConfig? = null

        /**
         * 格式化文件大小
         */
        @JvmStatic
        fun formatFileSize(size: Long, unit: FileSizeUnit): String {
            val divisor = when (unit) {
                FileSizeUnit.BYTES -> 1.0
                FileSizeUnit.KB -> 1024.0
                FileSizeUnit.MB -> 1024.0 * 1024.0
                FileSizeUnit.GB -> 1024.0 * 1024.0 * 1024.0
                FileSizeUnit.TB -> 1024.0 * 1024.0 * 1024.0 * 1024.0
            }

            val resultedSize = size / divisor
            // BigDecimal(Double) takes the exact binary value of the quotient, so rounding applies
            // to that value rather than to its shortest decimal text.
            val bigDecimal = BigDecimal(resultedSize).setScale(2, RoundingMode.HALF_UP)

            return "${bigDecimal.toDouble()} ${unit.suffix}"
        }

        /**
         * 查询文件数据列
         */
        @JvmStatic
        fun queryDataColumn(context: Context, uri: Uri?, where: String?, args: Array<String>?): String? {
            // Returns the DATA column of the first matching row, or null when the query gives no
            // cursor or no rows.
            var cursor: Cursor? = null
            val dataCol = MediaStore.MediaColumns.DATA

            return try {
                // A null uri fails the !! with NullPointerException, which the
                // IllegalArgumentException handler below does not catch, so it reaches the caller.
                cursor = context.contentResolver.query(uri!!, arrayOf(dataCol), where, args, null)

                if (cursor?.moveToFirst() == true) {
                    val columnIndex = cursor.getColumnIndexOrThrow(dataCol)
                    cursor.getString(columnIndex)
                } else null
            } catch (iae: IllegalArgumentException) {
                null
            } finally {
                // The cursor is closed on every path, including when the query or read throws.
                cursor?.close()
            }
        }

        /**
         * 构建网络请求参数
         */
        @JvmStatic
        fun buildRequestParams(): HashMap<String, String?> {
            // Builds a fresh map on each call with string values. A missing context yields empty
            // strings rather than nulls for the package and version fields, and "-" for the
            // locale. uuId and channelName are copied from BillingHolder as they are.
            val deviceId = AppPrefs.getDeviceId()

            val appContext = BillingHolder.context
            var pkgName: String? = ""

            // Any PackageManager failure is printed and leaves pkgName as "", so the map is still
            // built.
            try {
                val info = appContext?.packageManager?.run {
                    getPackageInfo(appContext.packageName, 0)
                }
                pkgName = info?.packageName ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // lang joins the first configured locale's language and country with a dash, such as
            // "en-US". requestId glues System.nanoTime() to a random 0–9999 suffix; for example,
            // 98765432100 and 42 give "9876543210042", so two calls in the same nanosecond can
            // still differ.
            val paramsMap = hashMapOf<String, String?>(
                "osType" to "1",
                "uuId" to BillingHolder.uuid,
                "deviceId" to deviceId,
                "lang" to "${
                    appContext?.let { it.resources.configuration.locales[0].language } ?: ""
                }-${
                    appContext?.let { it.resources.configuration.locales[0].country } ?: ""
                }",
                "versionName" to getVersionName(appContext),
                "channelName" to BillingHolder.channel,
                "pkgName" to pkgName!!,
                "osVersion" to Build.VERSION.RELEASE, // Android 系统版本
                "phoneModel" to Build.MODEL,           // 手机型号
                "requestId" to "${System.nanoTime()}${Random.nextInt(10000)}"
            )
            return paramsMap
        }

        @JvmStatic
        fun traceCaller() {
            val caller = Throwable().stackTrace[1]
            val callerFile = caller.fileName
            val callerLine = caller.lineNumber
            val callerMethod = caller.methodName
        }

        @JvmStatic
        fun traceCallerLine() {
            val caller = Throwable().stackTrace[1]
            val callerFile = caller.fileName
            val callerLine = caller.lineNumber
        }

        /**
         * Returns the entry name for a valid id and "UNKNOWN" for -1. When the lookup throws, it
         * returns "?" followed by the number, e.g. "?12345" for an id absent from the resources.
         */
        @JvmStatic
        fun getResourceName(context: Context, resId: Int): String {
            return try {
                if (resId != -1) {
                    context.resources.getResourceEntryName(resId)
                } else {
                    "UNKNOWN"
                }
            } catch (e: Exception) {
                "?" + resId
            }
        }

        /**
         * A view with no id, or with an id that is not in resources, makes getResourceEntryName
         * throw, which gives "UNKNOWN".
         */
        @JvmStatic
        fun getViewResourceName(view: View): String {
            return try {
                view.context.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                "UNKNOWN"
            }
        }

        /**
         * Wraps the serializer with .nullable only when its descriptor is not already nullable. An
         * already nullable serializer is returned through an unchecked cast, since its type
         * already admits null.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Any> KSerializer<T>.toNullableSerializer(): KSerializer<T?> {
            return if (!descriptor.isNullable) nullable else this as KSerializer<T?>
        }

        /**
         * Resolves a Uri to a filesystem path by provider. External-storage documents are resolved
         * by string building, download and media documents by querying the DATA column, other
         * content Uris by query, and file Uris by their path. Any unmatched case returns null.
         */
        @JvmStatic
        fun getFilePath(context: Context, uri: Uri?): String? {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents" == uri!!.authority) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                    // "DCIM/a.jpg", giving the external storage directory plus "/DCIM/a.jpg". Ids
                    // on other volumes fall through to the final null.
                    val split = docId.split(":".toRegex())
                    if ("primary".equals(split[0], ignoreCase = true)) {
                        val dir = Environment.getExternalStorageDirectory()
                        return dir!!.absolutePath + "/" + split[1]
                    }
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // Download ids must be numeric to be appended to the public downloads Uri. A
                    // non-numeric id throws NumberFormatException, which is swallowed, and the
                    // method returns null.
                    val id = DocumentsContract.getDocumentId(uri)
                    if (!TextUtils.isEmpty(id)) {
                        try {
                            val contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), id.toLong()
                            )
                            return queryDataColumn(context, contentUri, null, null)
                        } catch (e: NumberFormatException) {
                            e.message
                        }
                    }
                } else if ("com.android.providers.media.documents" == uri.authority) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // An id such as "video:42" picks the video table and queries _id=42. A type
                    // other than image, video or audio leaves contentUri null and returns null.
                    val split = docId.split(":".toRegex())
                    val type = split[0]
                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    return contentUri?.let { queryDataColumn(context, it, selection, selectionArgs) }
                }
            } else if ("content".equals(uri!!.scheme, ignoreCase = true)) {
                // For the photos-content authority the last path segment is returned without any
                // query; other content Uris are resolved through their DATA column.
                return if ("com.google.android.apps.photos.content" == uri.authority) {
                    uri.lastPathSegment
                } else {
                    queryDataColumn(context, uri, null, null)
                }
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                // file Uris already carry the path, so it is returned as is.
                return uri.path
            }
            return null
        }

        /**
         * 处理 Studio 任务结果
         */
        @JvmStatic
        fun handleStudioResult(resultMap: Map<String, Any?>) {
            // Rows are updated only for a positive numeric studioDataID and a non-null database
            // file. Whatever happens there, the refresh event and the cleared "recent_ai_work"
            // preference at the end always follow.
            val app = share.intent.AppContext.get()

            val studioDataId = (resultMap["studioDataID"] as? Number)?.toInt()
            if (studioDataId != null && studioDataId > 0) {
                val file = StudioDatabase.getDatabaseFile(app)
                if (file != null) {
                    // runCatching absorbs any error from opening or writing the database, so a
                    // failed update never stops the event below.
                    runCatching {
                        SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
                            .use { database ->
                                if (!StudioDatabase.hasStudioTable(database)) {
                                    return@use
                                }
                                StudioDatabase.ensureSchema(database)
                                // resultStatus selects the write: 0 goes through updateSuccess and
                                // 4 through updateFailure. Statuses 1 to 3 each store the status
                                // with workerId and one more field: preview, dataKey from
                                // "mck_key", or downloadUrl. Missing map values are stored as
                                // empty strings, and a missing or other status writes nothing.
                                when ((resultMap["resultStatus"] as? Number)?.toInt()) {
                                    0 -> {
                                        StudioDatabase.updateSuccess(database, studioDataId, resultMap)
                                        if (resultMap["resultType"]?.toString() == "video") {
                                            AnalyticsLogger.logEvents(app, "AI生成成功")
                                            val workId = studioDataId.toString()
                                            // 视频任务成功后只计数一次
                                            synchronized(VideoTaskUtils.lock) {
                                                val current = VideoTaskUtils.loadState()
                                                val updated = VideoTaskUtils.addCountedWorkId(current, workId)
                                                if (updated != current) {
                                                    VideoTaskUtils.saveState(updated)
                                                }
                                            }
                                        }
                                    }

                                    1 -> database.execSQL(
                                        "UPDATE studio SET resultStatus = ?, workerId = ?, preview = ? WHERE id = ?",
                                        arrayOf<Any>(
                                            1,
                                            resultMap["workerId"]?.toString() ?: "",
                                            resultMap["previewPath"]?.toString() ?: "",
                                            studioDataId
                                        )
                                    )

                                    2 -> database.execSQL(
                                        "UPDATE studio SET resultStatus = ?, dataKey = ?, workerId = ? WHERE id = ?",
                                        arrayOf<Any>(
                                            2,
                                            resultMap["mck_key"]?.toString() ?: "",
                                            resultMap["workerId"]?.toString() ?: "",
                                            studioDataId
                                        )
                                    )

                                    3 -> database.execSQL(
                                        "UPDATE studio SET resultStatus = ?, downloadUrl = ?, workerId = ? WHERE id = ?",
                                        arrayOf<Any>(
                                            3,
                                            resultMap["downloadUrl"]?.toString() ?: "",
                                            resultMap["workerId"]?.toString() ?: "",
                                            studioDataId
                                        )
                                    )

                                    4 -> StudioDatabase.updateFailure(database, studioDataId, resultMap)
                                }
                            }
                    }
                }
            }

            // Posted even when no row was updated, so listeners refresh after every call.
            EventBus.getDefault().post(NativeStudioRefreshEvent())
            AppPrefs.putString("recent_ai_work", "")
        }

        @JvmStatic
        fun getLayoutName(stateId: Int, flow: MotionLayout): String {
            // -1 marks a state with no id. Any other id that is not a resource makes
            // getResourceEntryName throw to the caller.
            if (stateId == -1) {
                return "UNDEFINED"
            }
            return flow.context.resources.getResourceEntryName(stateId)
        }

        @JvmStatic
        fun createGradientDrawable(angle: Float, cornerRadius: Float, colors: IntArray): PaintDrawable {
            var realColors = colors
            return PaintDrawable().apply {
                // LinearGradient needs at least two colours, so a single colour is doubled into a
                // flat two-stop gradient. An empty array is passed on unchanged.
                if (colors.size == 1) {
                    realColors = intArrayOf(colors[0], colors[0])
                }
                setCornerRadius(cornerRadius)
                // 设置 渐变色
                shaderFactory = GradientShaderFactory(angle, realColors)
            }
        }

        @JvmStatic
        fun md5Short(data: String): String? {
            val bytes = data.toByteArray(Charsets.UTF_8)
            val logSource = HashHelper.logger
            // An empty string skips hashing entirely, and the method returns null rather than the
            // digest of empty input.
            val digest: ByteArray? = if (bytes.isNotEmpty()) {
                try {
                    val instance = MessageDigest.getInstance("MD5")
                    instance.update(bytes)
                    instance.digest()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    LogHelper.logIfEnabled(logSource.logCategory, "e:" + e.message)
                    null
                }
            } else null

            if (digest != null && digest.isNotEmpty()) {
                // Each byte is written as two hex digits, high nibble first, giving 32 characters
                // for the 16-byte digest.
                val sb = StringBuilder(digest.size * 2)
                for (b in digest) {
                    val value = b.toInt() and 0xFF
                    sb.append(HashHelper.HEX_DIGITS[value ushr 4])
                    sb.append(HashHelper.HEX_DIGITS[value and 0x0F])
                }
                // Characters 8 to 23 are the middle 16 hex digits, i.e. digest bytes 4 through 11.
                return sb.substring(8, 24)
            }
            return null
        }

        @JvmStatic
        fun getMimeType(file: File): String = run {
            // The extension is lowercased, so "clip.MP4" maps like "clip.mp4". A missing or
            // unknown extension falls back to application/octet-stream.
            val extension = file.extension.lowercase(Locale.US)
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
        }

        @JvmStatic
        fun openAssetDescriptor(uriString: String, mode: String): AssetFileDescriptor? {
            var file: AssetFileDescriptor? = null
            var retryCount = 2
            val startTime = System.currentTimeMillis()

            // appContext and appContentResolver are read only after this check.
            AppHelper.checkAppContext()
            val isDoc = DocumentsContract.isDocumentUri(AppHelper.appContext, Uri.parse(uriString))
            val resolver = AppHelper.appContentResolver

            // The body runs at most twice and stops once a descriptor opens. Document Uris are
            // tried as given first. Next comes the string cut at findExtensionIndex for content
            // Uris, or the full string otherwise. Non-document Uris are then tried as given once
            // more.
            do {
                if (isDoc) {
                    file = openAssetFd(resolver, uriString, mode)
                }

                // When the index is -1 or the Uri is not a content Uri, path stays the full
                // string, so this attempt uses the original Uri.
                if (file == null) {
                    var path = uriString
                    val extIndex = if (AbstractJsonDecoder.isContentUri(uriString)) {
                        AbstractJsonDecoder.findExtensionIndex(uriString)
                    } else -1

                    if (extIndex >= 0) {
                        path = uriString.substring(0, extIndex)
                    }

                    file = openAssetFd(resolver, path, mode)
                }

                if (file == null && !isDoc) {
                    file = openAssetFd(resolver, uriString, mode)
                }

                retryCount--
            } while (file == null && retryCount > 0)

            val fd = file?.parcelFileDescriptor?.fd

            // Null only when every attempt on both passes failed.
            return file
        }

        @JvmStatic
        fun openAssetFd(resolver: ContentResolver?, path: String, mode: String): AssetFileDescriptor? {
            // Any exception, and a null resolver, both yield null, which is what drives the retry
            // loop in openAssetDescriptor.
            return try {
                resolver?.openAssetFileDescriptor(Uri.parse(path), mode)
            } catch (e: Exception) {
                e.message
                null
            }
        }

        @JvmStatic
        fun parseFloatSuffix(input: String?): Float {
            // Takes the number after the last comma, e.g. "size,1.5" gives 1.5 and "a,b,2" gives
            // 2.0. Null, blank or comma-less input, or a non-numeric tail, gives 0. index cannot
            // be -1 once the comma check has passed.
            if (input.isNullOrBlank() || input.contains(",").not()) {
                return 0f
            }
            val index: Int = input.lastIndexOf(",")
            var numPart: String = input
            if (index != -1) {
                numPart = input.substring(index + 1, input.length)
            }
            return numPart.toFloatOrNull() ?: 0f
        }

        /** 解析逗号后的十六进制颜色值（多个值以 "-" 分隔），失败时返回 fallback */
        @JvmStatic
        fun parseColors(input: String?, fallback: IntArray): IntArray {
            if (input.isNullOrBlank()) {
                return fallback
            }
            if (input.contains(",").not()) {
                return fallback
            }
            // Only the text after the first comma is used, whereas parseFloatSuffix takes the
            // last.
            val numPart = input.substringAfter(",")
            return runCatching {
                if (numPart.contains("-")) {
                    // Dash-separated parts are parsed separately and blanks are dropped, so
                    // "bg,#FF0000-#0000FF" gives two colours. Any unparsable part makes the whole
                    // result fall back.
                    numPart.split("-")
                        .filter { it.isNotBlank() }
                        .map { part ->
                            part.trim()
                                .removePrefix("0x")
                                .removePrefix("0X")
                                .removePrefix("#")
                                .toLong(16)
                                .toInt()
                        }.toIntArray()
                } else {
                    // Hex is parsed as Long first, so 8-digit values above 7FFFFFFF still parse.
                    // toInt then keeps the low 32 bits, e.g. "FFFF0000" → 4294901760 → -65536. A
                    // 6-digit value such as "FF0000" keeps a zero top byte.
                    val singleValue = numPart.trim()
                        .removePrefix("0x")
                        .removePrefix("0X")
                        .removePrefix("#")
                        .toLong(16) // 先转Long
                        .toInt()    // 再转32位有符号
                    // A single colour is returned twice, so the result can feed a two-stop
                    // gradient.
                    intArrayOf(singleValue, singleValue)
                }
            }.getOrElse { fallback }
        }

        /**
         * An optional sign is skipped when counting digits. More than 16 all-numeric digits
         * saturate to Long.MIN_VALUE or Long.MAX_VALUE by sign, whatever their value, e.g.
         * "-12345678901234567" gives Long.MIN_VALUE. Everything else goes to toLong after a
         * leading '+' is dropped, so "", "+" or non-digits throw NumberFormatException.
         */
        @JvmStatic
        fun parseLongSafe(long: String): Long {
            // 识别符号位
            val signLength = if (long.isNotEmpty() && long[0] in "+-") 1 else 0

            // 超过16位（不含符号位）需要特殊处理
            if (long.length - signLength > 16) {
                // 验证是否全为数字
                if ((signLength..long.lastIndex).all { long[it] in '0'..'9' }) {
                    // 直接返回溢出限制值
                    return if (long[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
                }
            }
            return (if (long.startsWith("+")) long.drop(1) else long).toLong()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readResponseBody(connection: HttpURLConnection): String {
            // Reads the whole body as UTF-8 text. use closes the reader and stream even if reading
            // throws, and an IOException from the stream propagates. postJson calls it only after
            // a 200 response.
            return connection.inputStream.use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8)).use { reader ->
                    reader.readText()
                }
            }
        }

        @JvmStatic
        fun buildModerationRetry(previousRequestJson: String?, replacementText: String): AiState {
            // The stored request JSON becomes a mutable, ordered map of its non-null top-level
            // values. Blank, unparsable or empty-object input gives RETRY_SNAPSHOT_MISSING. Nested
            // objects and arrays stay as JSONObject and JSONArray values.
            val params = previousRequestJson?.takeIf { it.isNotBlank() }?.let {
                runCatching {
                    val json = JSONObject(it)
                    val map = LinkedHashMap<String, Any>()
                    val keys = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = json.opt(key)
                        if (value != null && value != JSONObject.NULL) {
                            map[key] = value
                        }
                    }
                    map
                }.getOrNull()
            }?.takeIf { it.isNotEmpty() } ?: return Unavailable("RETRY_SNAPSHOT_MISSING")
            // Only one moderation retry is allowed: a snapshot already marked with attempt 1 or
            // more gives RETRY_ALREADY_USED.
            val attempt = getRetryAttempt(params)
            if (attempt >= 1) {
                return Unavailable("RETRY_ALREADY_USED")
            }
            // The replacement text and retry markers are written, but an existing
            // moderationRetrySource is kept by putIfAbsent.
            params["content"] = replacementText
            params["promptSource"] = "user_input"
            params["moderationRetryAttempt"] = 1
            params.putIfAbsent("moderationRetrySource", "manual")
            // Result and moderation-state fields from the earlier run are dropped, so the retried
            // request carries none of them.
            params.remove("workId")
            params.remove("workerId")
            params.remove("mck_key")
            params.remove("downloadUrl")
            params.remove("resultPath")
            params.remove("resultType")
            params.remove("resultStatus")
            params.remove("errorCode")
            params.remove("moderationRewriteDecisionPending")
            params.remove("moderationRewrittenContent")
            return Ready(params)
        }

        @JvmStatic
        fun getRetryAttempt(params: Map<String, Any?>): Int {
            return when (val value = params["moderationRetryAttempt"]) {
                is Number -> value.toInt()
                else -> value?.toString()?.toIntOrNull() ?: 0
            }
        }

        @JvmStatic
        fun buildRewriteEvent(
            sourcePage: String,
            materialType: String,
            function: String,
            dialogEntry: String,
            dialogAction: String
        ): LinkedHashMap<String, Any?> {
            // Builds an analytics payload in which status, action, stage and hit are constants.
            // request_kind maps TEMPLATE to "template", CUSTOM and TEXT2VIDEO to "custom", and
            // UNKNOWN to "". is_buy_source is true only for a completed attribution whose data
            // marks a paid user. rewrite_dialog_shown is true exactly when dialogAction is blank,
            // and the LinkedHashMap keeps insertion order.
            val checkResult = ModerationRules.checkModeration(function)
            val requestKind = when (AppHelper.run { function.toModerationKind() }) {
                ModerationRequestKind.TEMPLATE -> "template"
                ModerationRequestKind.CUSTOM, ModerationRequestKind.TEXT2VIDEO -> "custom"
                ModerationRequestKind.UNKNOWN -> ""
            }
            val record = AttributionStore.loadRecord()
            val isBuySource = record.status == AttributionStatus.COMPLETED && record.data?.isPaidUser == true
            return linkedMapOf(
                "status" to "成功",
                "action" to "moderation_rewrite",
                "source_page" to sourcePage,
                "material_type" to materialType,
                "#duration" to 0L,
                "fail_reason" to "",
                "moderation_hit" to true,
                "moderation_stage" to "pre_check",
                "request_kind" to requestKind,
                "is_buy_source" to isBuySource,
                "rewrite_retry_enabled" to checkResult.rewriteRetryEnabled,
                "rewrite_dialog_shown" to dialogAction.isBlank(),
                "dialog_entry" to dialogEntry,
                "dialog_action" to dialogAction
            )
        }

        @JvmStatic
        fun String.Companion.ensureLoaded() {
            String.serializer()
        }

        @JvmStatic
        fun <T> createMapSerializer(valueSerializer: KSerializer<T>): KSerializer<Map<String, T>> =
            MapSerializer(String.serializer(), valueSerializer)

        @JvmStatic
        @Throws(IOException::class)
        fun writePostBody(connection: HttpURLConnection, bytes: ByteArray) {
            // All properties must be set before outputStream is opened, because opening it
            // connects and later setRequestProperty calls throw IllegalStateException. Both
            // timeouts are 20 seconds, and Content-Length is the exact byte count written below.
            connection.apply {
                connectTimeout = 20000
                readTimeout = 20000
                doOutput = true
                doInput = true
                useCaches = false
                setRequestMethod("POST")
                setRequestProperty("Connection", "Keep-Alive")
                setRequestProperty("Charset", "UTF-8")
                setRequestProperty("Content-Length", bytes.size.toString())
                setRequestProperty("Content-Type", "application/octet-stream")
                // Each request also carries the billing uuid and the stored device id as headers.
                setRequestProperty("x-uuId", BillingHolder.uuid)
                setRequestProperty("x-deviceuuid", AppPrefs.getDeviceId())
            }
            // 写入请求体
            connection.outputStream.use { outputStream ->
                outputStream.write(bytes)
                outputStream.flush()
            }
        }

        @JvmStatic
        fun toTimeMillis(time: Any, zoneOffset: Any?): Long {
            val offset = if (zoneOffset != null) zoneOffset.toString().toDouble() else 0.0
            if (time is Date) {
                return time.time
            }
            return TimeUtil.getFormatDate(time.toString(), "yyyy-MM-dd HH:mm:ss", offset).time
        }

        @JvmStatic
        fun shareFile(context: Context, file: File, target: NativeShareTarget, text: String?): Boolean {
            // A missing file returns false before any grant or intent is made.
            if (!file.exists()) {
                return false
            }
            val packageName = target.packageName ?: ""
            var path = file.absolutePath
            // 优先转换为 FileProvider 地址并授权给目标应用
            try {
                // The file becomes a FileProvider content Uri under "<package>.fileprovider", and
                // read access is granted to the target package. If that throws, path stays
                // absolute and Uri.parse yields a path-only Uri.
                val uriForFile = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    File(path)
                )
                context.grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                path = uriForFile.toString()
            } catch (e: Exception) {
            }
            val uri = Uri.parse(path)
            // Only SHARE_TIKTOK takes the SDK route; every other target goes through an
            // ACTION_SEND chooser.
            val route = if (target == NativeShareTarget.SHARE_TIKTOK) {
                ShareRoute.TIKTOK_OPEN_SDK
            } else {
                ShareRoute.SYSTEM_SEND_INTENT
            }
            if (route == ShareRoute.TIKTOK_OPEN_SDK) {
                val uriString = uri.toString()
                val shareText = text ?: ""
                // Without an activity from AppPrefs, sharing falls back to the system intent.
                val activity = AppPrefs.getActivity(context)
                    ?: return shareBySystem(context, file, uriString, shareText)
                val api = runCatching { AppHelper.createShareApi(activity) }.getOrNull()
                if (api != null) {
                    // Only the first handler reporting support for type 1 is used. Its request
                    // carries one path, typed 1 for video MIME types and 0 otherwise, plus the
                    // text as a single hashtag when not blank. A false result or exception from
                    // share, a missing api or no supporting handler all fall back to the system
                    // intent.
                    for (handler in api.handlers) {
                        if (handler.isSupported(1, handler.getSdkVersion())) {
                            val mediaContent = MediaContent()
                            val media: ShareMediaPaths
                            if (getMimeType(file).startsWith("video/")) {
                                media = ShareMediaPaths(1)
                                media.paths = arrayListOf(uriString)
                            } else {
                                media = ShareMediaPaths(0)
                                media.paths = arrayListOf(uriString)
                            }
                            mediaContent.mediaObject = media
                            val request = ShareRequest()
                            request.shareType = 0
                            request.mediaContent = mediaContent
                            if (!shareText.isBlank()) {
                                request.hashTags = arrayListOf(shareText)
                            }
                            val shared = runCatching { api.share(request) }.getOrDefault(false)
                            return if (!shared) shareBySystem(context, file, uriString, shareText) else true
                        }
                    }
                }
                return shareBySystem(context, file, uriString, shareText)
            }
            // The stream Uri is also set as clipData together with the read-grant flag, so the
            // permission reaches the app picked in the chooser.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = getMimeType(file)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            text?.takeIf { it.isNotBlank() }?.let {
                intent.putExtra(Intent.EXTRA_TEXT, it)
            }
            intent.clipData = ClipData.newUri(context.contentResolver, file.name, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return startShareChooser(context, intent, target)
        }

        @JvmStatic
        fun parseEventJson(event: JSONObject): cn.thinkingdata.strategy.rules.api.EventContext {
            // Copies every top-level key into facts as is, except "properties", whose entries are
            // added instead with keys lowercased in the default locale. For example,
            // {"#event_name":"pay","properties":{"Amount":5}} gives facts #event_name=pay and
            // amount=5.
            val result = cn.thinkingdata.strategy.rules.api.EventContext()

            try {
                val keys = event.keys()

                while (keys.hasNext()) {
                    val key = keys.next()!!
                    val value = event.opt(key)
                    // 对properties属性的key进行小写化处理
                    if (TextUtils.equals(key, "properties")) {
                        // A "properties" value that is not an object adds nothing, not even the
                        // key itself.
                        val properties = event.optJSONObject("properties")
                        if (properties != null) {
                            val propertiesKeys = properties.keys()
                            while (propertiesKeys.hasNext()) {
                                val propertiesKey = propertiesKeys.next()!!
                                val propertiesValue = properties.opt(propertiesKey)
                                result.putFact(propertiesKey.lowercase(Locale.getDefault()), propertiesValue)
                            }
                        }
                    } else {
                        result.putFact(key, value)
                    }
                }
            } catch (e: Exception) {
                // An exception stops the copy midway; facts added so far stay in the returned
                // context.
                e.printStackTrace()
            }

            return result
        }

        @JvmStatic
        fun shareBySystem(context: Context, file: File, uriString: String, text: String): Boolean {
            // Unlike the chooser path in shareFile, this intent sets no clipData and always uses
            // the SHARE_SYSTEM target.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = getMimeType(file)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriString))
            text.takeIf { it.isNotBlank() }?.let {
                intent.putExtra(Intent.EXTRA_TEXT, it)
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return startShareChooser(context, intent, NativeShareTarget.SHARE_SYSTEM)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventNameRule(eventName: String?): EQRule {
            // Builds the JSON the EQRule constructor reads. It names the "#event_name" varchar
            // column under calcuSymbol "C00", with the given name as the only value in "ftv". A
            // JSONException from building it propagates.
            val json = JSONObject()
            json.put("calcuSymbol", "C00")
            json.put("columnName", "#event_name")
            json.put("columnType", "varchar")
            val values = JSONArray()
            values.put(eventName)
            json.put("ftv", values)
            return EQRule(json)
        }

        @JvmStatic
        fun shareText(context: Context, text: String, target: NativeShareTarget): Boolean {
            // Blank text returns false without starting anything.
            if (text.isBlank()) {
                return false
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            return startShareChooser(context, intent, target)
        }

        @JvmStatic
        fun buildCompositeRule(filterType: Int, filts: JSONArray?, version: Double): CompositeRule? {
            // Null or empty filter arrays give null, so parents skip them. filterType 1 selects
            // UnitRuleGroup, and any other value selects ActivationRuleGroup.
            if (filts == null || filts.length() == 0) {
                return null
            }
            val unitRuleGroup: CompositeRule =
                if (filterType == 1) UnitRuleGroup() else ActivationRuleGroup()
            for (i in 0 until filts.length()) {
                val filterJson = filts.optJSONObject(i)
                if (filterJson != null) {
                    // An entry with its own "filterType" is a nested group. It recurses with the
                    // entry's "relation" as the group type, and nested groups that come back null
                    // are dropped.
                    if (filterJson.has("filterType")) {
                        val nestedRule = buildCompositeRule(
                            filterJson.optInt("relation"),
                            filterJson.optJSONArray("filts"),
                            version
                        )
                        if (nestedRule != null) {
                            unitRuleGroup.addRule(nestedRule)
                        }
                    } else {
                        val columnName = filterJson.optString("columnName")
                        // A column such as "items.price" is wrapped in an array_row filter on
                        // "items" (calcuSymbol C24) whose single COMPOUND child with relation 1
                        // holds the original filter unchanged. The wrapper takes this group's
                        // filterType as its relation. Names that split into other than two parts,
                        // such as "a.b.c", are not wrapped.
                        if (columnName.contains(".")) {
                            // "数组列.子列" 形式包装为 array_row 复合过滤
                            var rowFilter: JSONObject? = null
                            try {
                                val split =
                                    columnName.split(".".toRegex())
                                        .dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                if (split.size == 2) {
                                    rowFilter = JSONObject()
                                    rowFilter.put("calcuSymbol", "C24")
                                    rowFilter.put("columnName", split[0])
                                    rowFilter.put("columnType", "array_row")
                                    val filtsArray = JSONArray()
                                    val wrappedFiltJson = JSONObject()
                                    wrappedFiltJson.put("filterType", "COMPOUND")
                                    wrappedFiltJson.put("relation", 1)
                                    val wrappedFiltsArray = JSONArray()
                                    wrappedFiltsArray.put(filterJson)
                                    wrappedFiltJson.put("filts", wrappedFiltsArray)
                                    filtsArray.put(wrappedFiltJson)
                                    rowFilter.put("filts", filtsArray)
                                    rowFilter.put("ftv", JSONArray())
                                    rowFilter.put("relation", filterType)
                                }
                            } catch (e: Exception) {
                                // A failure while building the wrapper falls back to creating the
                                // rule from the unwrapped filter.
                                rowFilter = null
                            }
                            if (rowFilter != null) {
                                val arrayRule = RuleFactory.createFilterRule(rowFilter, version)
                                if (arrayRule != null) {
                                    unitRuleGroup.addRule(arrayRule)
                                }
                            } else {
                                val filterRule = RuleFactory.createFilterRule(filterJson, version)
                                if (filterRule != null) {
                                    unitRuleGroup.addRule(filterRule)
                                }
                            }
                        } else {
                            // A null from createFilterRule drops that filter without error.
                            val filterRule = RuleFactory.createFilterRule(filterJson, version)
                            if (filterRule != null) {
                                unitRuleGroup.addRule(filterRule)
                            }
                        }
                    }
                }
            }
            return unitRuleGroup
        }

        @JvmStatic
        fun buildCompositeRuleWithColumns(
            filterType: Int,
            filts: JSONArray?,
            version: Double,
            columnNames: ArrayList<String>
        ): CompositeRule? {
            // Works like buildCompositeRule, except that each top-level leaf's columnName is
            // appended to columnNames, duplicates and empty names included, and top-level dotted
            // names are not wrapped. Nested groups are built by buildCompositeRule, so their
            // columns are not collected and their dotted names are wrapped.
            if (filts == null || filts.length() == 0) {
                return null
            }
            val ruleGroup: CompositeRule =
                if (filterType == 1) UnitRuleGroup() else ActivationRuleGroup()
            for (i in 0 until filts.length()) {
                val filterJson = filts.optJSONObject(i)
                if (filterJson != null) {
                    if (filterJson.has("filterType")) {
                        val nestedRule = buildCompositeRule(
                            filterJson.optInt("relation"),
                            filterJson.optJSONArray("filts"),
                            version
                        )
                        if (nestedRule != null) {
                            ruleGroup.addRule(nestedRule)
                        }
                    } else {
                        columnNames.add(filterJson.optString("columnName"))
                        val filterRule = RuleFactory.createFilterRule(filterJson, version)
                        if (filterRule != null) {
                            ruleGroup.addRule(filterRule)
                        }
                    }
                }
            }
            return ruleGroup
        }

        @JvmStatic
        fun startShareChooser(context: Context, intent: Intent, target: NativeShareTarget): Boolean {
            val chooserTitle = context.getString(R.string.app_str_common_share)
            val targetPkg = target.packageName
            // The target package is pinned only when getPackageInfo finds it installed. A null
            // package or a missing app leaves the chooser open to all apps.
            val targetInstalled = targetPkg?.let {
                runCatching { context.packageManager.getPackageInfo(it, 0) }.isSuccess
            } == true
            if (targetInstalled) {
                intent.setPackage(targetPkg)
            }
            // NEW_TASK lets this run from any Context. If starting fails, the package is cleared
            // and the chooser retried; true means either attempt started.
            return runCatching {
                context.startActivity(Intent.createChooser(intent, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }.recoverCatching {
                // 指定包名失败时退回到不限定应用的选择器
                intent.setPackage(null)
                context.startActivity(Intent.createChooser(intent, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }.isSuccess
        }

        @JvmStatic
        fun formatTimestamp(time: Long): String {
            // Only in debug mode and for positive values is the time shown as "yyyy-MM-dd
            // HH:mm:ss"; otherwise it is the raw number as text.
            if (AbstractJsonDecoder.debugEnabled && time > 0L) {
                return TimeUtil.formatDate(Date(time), "yyyy-MM-dd HH:mm:ss", null)
            }
            return "" + time
        }

        @JvmStatic
        fun intToDuration(value: Int, unit: DurationUnit): Duration {
            // DurationUnit is ordered finest to coarsest, so this branch covers nanoseconds
            // through seconds. Even Int.MAX_VALUE seconds is about 2.1e18 ns and fits in a Long,
            // so these go straight to nanoseconds. Minutes and above go through longToDuration's
            // range check.
            return if (unit <= DurationUnit.SECONDS) {
                durationOfNanos(convertUnit(value.toLong(), unit, DurationUnit.NANOSECONDS))
            } else {
                longToDuration(value.toLong(), unit)
            }
        }

        @JvmStatic
        fun toStringList(value: Any?): ArrayList<String> {
            val list = ArrayList<String>()
            // Accepts a JSONArray, a List, or an Array whose element type is JSONObject; any other
            // value gives an empty list. Kotlin nulls are skipped, but JSONArray.opt returns
            // JSONObject.NULL for JSON null, so those entries become "null".
            if (value is JSONArray) {
                for (i in 0 until value.length()) {
                    val item = value.opt(i)
                    if (item != null) {
                        list.add(item.toString())
                    }
                }
            } else if (value is List<*>) {
                for (item in value) {
                    if (item != null) {
                        list.add(item.toString())
                    }
                }
            } else if (value is Array<*> && value.isArrayOf<JSONObject>()) {
                for (item in value) {
                    if (item != null) {
                        list.add(item.toString())
                    }
                }
            }
            return list
        }

        @JvmStatic
        fun longToDuration(value: Long, unit: DurationUnit): Duration {
            // 纳秒可表示范围内保持纳秒精度，否则按毫秒存储
            val maxInUnit = convertUnit(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
            if (value in -maxInUnit..maxInUnit) {
                return durationOfNanos(convertUnit(value, unit, DurationUnit.NANOSECONDS))
            }
            return durationOfMillis(
                convertUnit(value, unit, DurationUnit.MILLISECONDS)
                    .coerceIn(-4611686018427387903L, 4611686018427387903L)
            )
        }

        @JvmStatic
        fun parseRatio(value: String?, target: TimeWindow) {
            if (value != null) {
                try {
                    // Expects "H:m" text such as "09:30", which sets startHour 9 and startMinute
                    // 30. Any other number of parts leaves target unchanged. A non-numeric minute
                    // throws after startHour is already set, and the error is only printed.
                    val parts = value.split(":").dropLastWhile { it.isEmpty() }
                    if (parts.size == 2) {
                        target.startHour = parts[0].toInt()
                        target.startMinute = parts[1].toInt()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun createDefaultExecutor(isTaskExecutor: Boolean): ExecutorService {
            val factory = androidx.work.WorkThreadFactory(isTaskExecutor)
            // Pool size is availableProcessors − 1, capped at 4 and raised to at least 2. So 8
            // cores give 4, 4 cores give 3, and 1 or 2 cores give 2.
            return Executors.newFixedThreadPool(
                max(2, min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                factory
            )
        }

        /**
         * 将 ISO 8601 账期（如 P1Y2M3W4D）换算为周期数量
         */
        @JvmStatic
        fun String.parsePeriodDays(): Int {
            // Returns the period in its smallest non-zero unit: days, else weeks, else months,
            // else years, else 1. Missing components get a zero prefix so each split finds its
            // letter. For example, "P1Y2M" gives 1 year, 2 months, 0 weeks and 0 days, so 12 + 2 =
            // 14, and "P1Y2D" gives 365 + 2 = 367. Text without "P" throws on the first split, and
            // the count stays 1.
            var count = 1
            try {
                val afterPeriod = this.split("P")[1]
                val yearParts = (if (!afterPeriod.contains("Y")) "0Y$afterPeriod" else afterPeriod).split("Y")
                val year = yearParts[0].toInt()
                val monthSource = yearParts[1]
                val monthParts = (if (!monthSource.contains("M")) "0M$monthSource" else monthSource).split("M")
                val month = monthParts[0].toInt()
                val weekSource = monthParts[1]
                val weekParts = (if (!weekSource.contains("W")) "0W$weekSource" else weekSource).split("W")
                val week = weekParts[0].toInt()
                val daySource = weekParts[1]
                val day = (if (!daySource.contains("D")) "0D$daySource" else daySource).split("D")[0].toInt()
                count = when {
                    day != 0 -> year * 365 + (month * 30 + (week * 7 + day))
                    week != 0 -> year * 52 + (month * 4 + week)
                    month != 0 -> year * 12 + month
                    year != 0 -> year
                    else -> 1
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return count
        }

        /**
         * 账期单位字母转换为 CycleUnit
         */
        @JvmStatic
        fun String.toCycleUnit(): CycleUnit = when (this) {
            "D" -> CycleUnit.DAY
            "M" -> CycleUnit.MONTH
            "W" -> CycleUnit.WEEK
            else -> CycleUnit.YEAR
        }

        /**
         * 解析 ISO 8601 时长字符串（如 PT1H30M、-P2DT3.5S）
         */
        @JvmStatic
        fun parseIsoDuration(value: String): Duration {
            // Accepts an optional sign, then "P", then day components, then an optional "T"
            // followed by hours, minutes and seconds. Every failure is an
            // IllegalArgumentException, since NumberFormatException is one too; an empty string, a
            // bare sign or a bare "P" are rejected up front.
            val length = value.length
            if (length == 0) {
                throw IllegalArgumentException("The string is empty")
            }
            var index = 0
            var result = Duration.ZERO
            val firstChar = value[0]
            if (firstChar == '+' || firstChar == '-') {
                index = 1
            }
            // Only a leading '-' negates, and the whole sum is negated at the end, so "-P1DT1H" is
            // −(1 day + 1 hour).
            val isNegative = index > 0 && value.startsWith('-')
            if (length <= index) {
                throw IllegalArgumentException("No components")
            }
            if (value[index] != 'P') {
                throw IllegalArgumentException()
            }
            index++
            if (index == length) {
                throw IllegalArgumentException()
            }
            var prevUnit: DurationUnit? = null
            var isTimeComponent = false
            while (index < length) {
                if (value[index] == 'T') {
                    // A second 'T', or a 'T' at the end of the string, is rejected.
                    if (isTimeComponent || ++index == length) {
                        throw IllegalArgumentException()
                    }
                    isTimeComponent = true
                    continue
                }
                var end = index
                // A number runs over digits, signs and dots, so "PT+5S" and "PT1.5S" are both
                // read, and a component may carry its own sign.
                while (end < value.length) {
                    val c = value[end]
                    if (c !in '0'..'9' && c !in "+-.") {
                        break
                    }
                    end++
                }
                val component = value.substring(index, end)
                if (component.isEmpty()) {
                    throw IllegalArgumentException()
                }
                val unitIndex = index + component.length
                // A number that reaches the end of the string, as in "PT5", has no unit letter.
                if (unitIndex < 0 || unitIndex > value.lastIndex) {
                    throw IllegalArgumentException("Missing unit for value $component")
                }
                val unitChar = value[unitIndex]
                index = unitIndex + 1
                // Before 'T' only days are accepted, so year, month and week designators are
                // rejected here.
                val unit = if (!isTimeComponent) {
                    if (unitChar != 'D') {
                        throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
                    }
                    DurationUnit.DAYS
                } else when (unitChar) {
                    'H' -> DurationUnit.HOURS
                    'M' -> DurationUnit.MINUTES
                    'S' -> DurationUnit.SECONDS
                    else -> throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
                }
                // Units must strictly descend, so "PT1M1H" and a repeated "PT1H2H" are both
                // rejected.
                if (prevUnit != null && prevUnit <= unit) {
                    throw IllegalArgumentException("Unexpected order of duration components")
                }
                val dotIndex = component.indexOf('.')
                // Fractions are handled only for seconds with a digit before the dot. "PT1.5S"
                // adds 1 s, then ".5" → 0.5 s → 500,000,000 ns. A fraction on another unit, or
                // "PT.5S", reaches parseLongSafe and throws.
                if (unit == DurationUnit.SECONDS && dotIndex > 0) {
                    // 秒数带小数：整数部分与小数部分分开累加
                    val whole = component.substring(0, dotIndex)
                    val withWhole = result + longToDuration(parseLongSafe(whole), unit)
                    val fraction = component.substring(dotIndex).toDouble()
                    val nanos = convertUnit(fraction, unit, DurationUnit.NANOSECONDS)
                    if (nanos.isNaN()) {
                        throw IllegalArgumentException("Duration value cannot be NaN.")
                    }
                    val roundedNanos = nanos.roundToLong()
                    // The rounded fraction normally fits the nanosecond range. Otherwise it is
                    // converted to milliseconds and clamped by durationOfMillisNormalized.
                    val fractionDuration = if (roundedNanos in -4611686018426999999L..4611686018426999999L) {
                        durationOfNanos(roundedNanos)
                    } else {
                        durationOfMillisNormalized(
                            convertUnit(fraction, unit, DurationUnit.MILLISECONDS).roundToLong()
                        )
                    }
                    result = withWhole + fractionDuration
                } else {
                    // Whole components go through parseLongSafe and longToDuration, so very large
                    // counts saturate instead of overflowing.
                    result += longToDuration(parseLongSafe(component), unit)
                }
                prevUnit = unit
            }
            return if (isNegative) -result else result
        }

        @JvmStatic
        fun applyGradientText(tv: TextView, colors: IntArray?, angle: Float, defaultColor: Int) {
            if (colors != null && colors.isNotEmpty()) {
                // 颜色全部相同时直接使用纯色
                if (colors.distinct().size == 1) {
                    tv.paint.shader = null
                    tv.setTextColor(colors.first())
                    return
                }
                // The first colour is also set as the text colour while the shader is on the
                // paint.
                tv.setTextColor(colors.first())
                val layout = tv.layout
                // The gradient width is the widest laid-out line, or the measured text when no
                // layout exists yet. Both width and height are kept at least 1.
                val lineWidth = if (layout != null && layout.lineCount > 0) {
                    (0 until layout.lineCount).maxOf { layout.getLineWidth(it) }
                } else {
                    tv.paint.measureText(tv.text?.toString() ?: "")
                }
                val width = lineWidth.coerceAtLeast(1.0f)
                val height = tv.textSize.coerceAtLeast(1.0f)
                val radians = angle * Math.PI / 180.0
                val centerX = width / 2.0f
                val centerY = height / 2.0f
                // The gradient runs through the box centre at the given angle, with half-length
                // width/2 on both axes. With width 200 and height 40, 0° gives (0,20)→(200,20) and
                // 90° gives (100,−80)→(100,120). CLAMP extends the end colours past those points.
                val dx = (Math.cos(radians) * width / 2.0).toFloat()
                val dy = (Math.sin(radians) * width / 2.0).toFloat()
                tv.paint.shader = LinearGradient(
                    centerX - dx, centerY - dy, centerX + dx, centerY + dy,
                    colors, null, Shader.TileMode.CLAMP
                )
                tv.invalidate()
                return
            }
            // Null or empty colours clear the shader and use defaultColor.
            tv.paint.shader = null
            tv.setTextColor(defaultColor)
        }

        @JvmStatic
        fun isSamePage(first: Bundle?, second: Bundle?): Boolean {
            // Bundles compare by their page index and page size extras, with -1 meaning absent, so
            // a null bundle equals one with neither extra set. {PAGE 0, SIZE 10} equals another
            // {PAGE 0, SIZE 10} but not null. Two nulls match through the identity check.
            if (first === second) {
                return true
            }
            if (first == null) {
                return second!!.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    second.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            if (second == null) {
                return first.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    first.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            return first.getInt("android.media.browse.extra.PAGE", -1) ==
                second.getInt("android.media.browse.extra.PAGE", -1) &&
                first.getInt("android.media.browse.extra.PAGE_SIZE", -1) ==
                second.getInt("android.media.browse.extra.PAGE_SIZE", -1)
        }

        /**
         * Returns the decoder as JsonDecoder, or throws IllegalStateException naming the actual
         * decoder class, so a serializer using it fails at once under a non-JSON format.
         */
        @JvmStatic
        fun asJsonDecoder(decoder: Decoder): JsonDecoder = decoder as? JsonDecoder
            ?: error("This serializer can be used only with Json format." +
                    "Expected Decoder to be JsonDecoder, got ${decoder::class}")

        /**
         * Same contract as asJsonDecoder, applied to encoders.
         */
        @JvmStatic
        fun asJsonEncoder(encoder: Encoder): JsonEncoder = encoder as? JsonEncoder
            ?: error("This serializer can be used only with Json format." +
                    "Expected Encoder to be JsonEncoder, got ${encoder::class}")

        @JvmStatic
        fun optBoolean(key: String, json: JSONObject): Boolean? {
            // Missing keys and JSON null give null, and Booleans pass through. Numbers are true
            // only when their integer part is 1, so 1.9 counts. Strings are true for "true" in any
            // case or "1" and false otherwise, e.g. "yes" → false. Objects and arrays give null.
            if (json.has(key) && !json.isNull(key)) {
                return when (val value = json.opt(key)) {
                    is Boolean -> value
                    is Number -> value.toInt() == 1
                    is String -> value.equals("true", ignoreCase = true) || value == "1"
                    else -> null
                }
            }
            return null
        }

        @JvmStatic
        fun durationOfMillis(millis: Long): Duration = millis.toDuration(DurationUnit.MILLISECONDS)

        @JvmStatic
        fun durationOfMillisNormalized(millis: Long): Duration {
            // Millis whose product with 1,000,000 stays inside the nanosecond bound used by
            // longToDuration are stored as nanoseconds, e.g. 1500 → 1,500,000,000 ns. Larger
            // values are clamped and stored as milliseconds.
            return if (millis in -4611686018426L..4611686018426L) {
                durationOfNanos(millis * 1000000)
            } else {
                durationOfMillis(millis.coerceIn(-4611686018427387903L, 4611686018427387903L))
            }
        }

        @JvmStatic
        fun durationOfNanos(nanos: Long): Duration = nanos.toDuration(DurationUnit.NANOSECONDS)

        /**
         * 发起网络请求
         */
        @JvmStatic
        fun postJson(urlString: String, paramsJson: String): String {
            // Returns the body only for HTTP 200. Any other status, or any exception from
            // encryption, connection or reading, gives "" after the stack trace is printed.
            var result = ""

            try {
                val bytes = encryptParams(paramsJson)

                val url = URL(urlString)

                val connection = url.openConnection() as HttpURLConnection

                try {
                    // The body is written before connect(); opening the output stream already
                    // connects, so connect() here has no further effect.
                    writePostBody(connection, bytes)

                    connection.connect()

                    result = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        readResponseBody(connection)
                    } else {
                        ""
                    }
                } finally {
                    // disconnect runs in finally, so the connection is released on error too.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        /**
         * 加密请求参数
         */
        @JvmStatic
        fun encryptParams(params: String): ByteArray {
            // The key text is the Base64 of a fixed literal, fitted below to exactly 24 characters
            // because DESede takes a 24-byte key.
            var key: StringBuilder = StringBuilder()

            try {
                key = StringBuilder(
                    Base64.encode("YOUR_ENCRYPTION_KEY".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                        .toString(Charsets.UTF_8)
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // 调整密钥长度为 24 位
            val origLen = key.length
            // Shorter text is padded with 'X'. Longer text keeps its first 12 and last 12
            // characters, so 32 characters keep indices 0–11 and 20–31. Base64 output is ASCII, so
            // 24 characters give 24 UTF-8 bytes.
            if (24 > origLen) {
                for (i in origLen until 24) {
                    key.append("X")
                }
            } else if (24 < origLen) {
                key = StringBuilder(key.substring(0, 12) + key.substring(origLen - 12))
            }

            val keyData = key.toString().toByteArray(StandardCharsets.UTF_8)
            val paramsData = params.toByteArray(StandardCharsets.UTF_8)

            // 加密处理
            var encryptData: ByteArray? = null
            try {
                // "DESede" without mode or padding uses the provider's defaults. Any failure is
                // printed and yields an empty array, which postJson still sends.
                val secretKey = SecretKeySpec(keyData, "DESede")
                val cipher = Cipher.getInstance("DESede")
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                encryptData = cipher.doFinal(paramsData)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return encryptData ?: ByteArray(0)
        }

        // ========== 私有辅助方法 ==========
        private fun getVersionName(context: Context?): String {
            // Returns "" when there is no context or package manager, when the package is not
            // found, or when versionName is null.
            if (context?.packageManager == null || context.packageName == null) {
                return ""
            }
            return try {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * TimeUnit.convert truncates toward zero when converting to a coarser unit and saturates
         * at Long.MIN_VALUE or Long.MAX_VALUE on overflow.
         */
        private fun convertUnit(value: Long, source: DurationUnit, target: DurationUnit): Long =
            target.toTimeUnit().convert(value, source.toTimeUnit())

        private fun convertUnit(value: Double, source: DurationUnit, target: DurationUnit): Double {
            // For a finer target the ratio is positive and the value is multiplied, e.g. 0.5 s →
            // 5e8 ns. For a coarser target convert(1, …) truncates to 0, so the value is divided
            // by the reverse ratio instead, e.g. 500 ms → 500 / 1000 = 0.5 s.
            val sourceInTarget = target.toTimeUnit().convert(1, source.toTimeUnit())
            if (sourceInTarget > 0) {
                return value * sourceInTarget
            }
            return value / source.toTimeUnit().convert(1, target.toTimeUnit())
        }
    }
}
