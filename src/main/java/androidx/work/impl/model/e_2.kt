/*
 * Collects static helpers in one companion object. They cover org.json deep copies and date
 * round-tripping, a result writer for a local SQLite studio table, an encrypted HTTP POST, share
 * and dialog launchers, Play Billing product mapping, reactive-streams demand arithmetic and
 * kotlinx.serialization lookups. Most helpers stand alone, but some chain: y uses periodCount and
 * g to turn billing periods into counts and units, b and c recurse into each other for deep JSON
 * copies, and s reuses the labels from C. State shared across calls lives only in the mutable
 * companion fields, where a gates the two logging helpers. Many helpers catch their own failures
 * and return a fallback, while d, requireSerializer and getColumnIndexOrThrow let errors reach the
 * caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.work.impl.model

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.appcompat.content.res.AppCompatResources
import app.analytics.EventTracker
import cn.thinkingdata.core.utils.LogUtil
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.tasks.Task
import com.sysalor.googlepay.data.CycleUnit
import com.sysalor.googlepay.data.Offer
import com.sysalor.googlepay.data.Product
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.share.NativeShareTarget
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.dialog.GenerateGuideDialog
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.utils.AppPrefs
import io.reactivex.plugins.RxJavaPlugins
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.AppStatics
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import logging.AiLogger
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import share.intent.AppContext

/**
 * Subclasses must supply both error callbacks; the companion holds only static helpers, and none
 * of them refers to an instance.
 */
abstract class e_2 {
    abstract fun u(error: Throwable)

    abstract fun onError(error: Throwable)

    companion object {
        @JvmStatic
        fun a(builderAction: JsonBuilder.() -> Unit): Json {
            // Starts from the default configuration and applies builderAction on top, so options
            // it leaves unset keep their defaults.
            return Json(Json.Default, builderAction)
        }

        @JvmStatic
        fun s(feature: String?): Boolean {
            // The !! makes a null feature throw NullPointerException instead of reaching the
            // WebView support check.
            return androidx.webkit.WebViewFeature.isFeatureSupported(feature!!)
        }

        // Reverse of i: for every key that fieldTypes marks "datetime", the yyyy-MM-dd HH:mm:ss
        // string in jsonObject is parsed and replaced in place by a Date. Keys with other types
        // are left alone, and a value that fails to parse keeps its string while only a stack
        // trace is printed.
        @JvmStatic
        fun j(jsonObject: JSONObject?, fieldTypes: JSONObject?) {
            if (fieldTypes != null && jsonObject != null) {
                val iterator: Iterator<String> = fieldTypes.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val type = fieldTypes.optString(key)
                    if (TextUtils.equals(type, "datetime")) {
                        val dateString = jsonObject.optString(key)
                        // A new formatter is built for each key, so no SimpleDateFormat instance
                        // is shared between calls; the pattern must match the one i writes, or the
                        // round trip fails to parse.
                        val bgDf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        try {
                            val date = bgDf.parse(dateString)
                            jsonObject.put(key, date)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Packs source into an object with "config" and "type" entries. Date values are written as
        // yyyy-MM-dd HH:mm:ss strings and recorded as "datetime" under the same key in "type", and
        // all other values are copied as they are. A null source yields an empty object, and
        // because any exception is swallowed, the result may lack both entries.
        @JvmStatic
        fun i(source: JSONObject?): JSONObject {
            val result = JSONObject()
            if (source != null) {
                try {
                    val config = JSONObject()
                    val types = JSONObject()
                    val iterator: Iterator<String> = source.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val value = source.opt(key)
                        if (value is Date) {
                            config.put(key, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(value))
                            types.put(key, "datetime")
                            continue
                        }
                        config.put(key, value)
                    }
                    result.put("config", config)
                    result.put("type", types)
                } catch (e: Exception) {
                }
            }
            return result
        }

        @JvmStatic
        suspend fun <T> h(task: Task<T>): T {
            // Suspends until the task completes, then returns its result or throws its exception;
            // a cancelled task surfaces as CancellationException.
            return task.await()
        }

        @JvmStatic
        fun b(jsonArray: JSONArray): JSONArray {
            // Deep-copies the array: nested arrays and objects are rebuilt through b and c
            // recursively, and other values are put as they are. Entries for which opt returns
            // null are skipped, so the copy can be shorter and later indexes shift left.
            val result = JSONArray()
            for (i in 0 until jsonArray.length()) {
                val v = jsonArray.opt(i)
                if (null != v) {
                    when (v) {
                        is JSONArray -> result.put(b(v))
                        is JSONObject -> result.put(c(v))
                        else -> result.put(v)
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun c(source: JSONObject?): JSONObject {
            // Deep-copies an object key by key, recursing through b and c. A key whose get throws
            // is skipped with a printed trace, and a null source gives an empty object.
            val result = JSONObject()
            if (null != source) {
                val keys = source.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    try {
                        val v = source.get(key)
                        if (v is JSONArray) {
                            result.put(key, b(v))
                        } else if (v is JSONObject) {
                            result.put(key, c(v))
                        } else {
                            result.put(key, v)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            return result
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun d(source: JSONObject?, target: JSONObject) {
            // Merges source into target with the same deep copy as c, overwriting keys that
            // already exist. Unlike c it lets JSONException escape, so a failure midway leaves
            // target holding only the keys handled so far.
            if (source != null) {
                val keys = source.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val v = source.get(key)
                    if (v is JSONArray) {
                        target.put(key, b(v))
                    } else if (v is JSONObject) {
                        target.put(key, c(v))
                    } else {
                        target.put(key, v)
                    }
                }
            }
        }

        @JvmStatic
        fun q(resultMap: Map<String, Any?>) {
            // Writes a generation result into the studio row whose id is studioDataID, choosing
            // columns by resultStatus, and then notifies listeners. A missing, non-numeric or
            // non-positive studioDataID skips the database work but still posts the refresh event
            // and the log entry.
            val context = AppContext.getApp()
            val studioDataNumber = resultMap["studioDataID"] as? Number ?: null
            val studioDataID = studioDataNumber?.toInt() ?: -1

            if (studioDataID > 0) {
                val dbFile = StudioDbHelper.getDatabaseFile(context)
                if (dbFile != null) {
                    try {
                        // Flag 0 is SQLiteDatabase.OPEN_READWRITE. use closes the database even
                        // when a statement throws, and without the studio table the block returns
                        // before writing anything. Any error is only printed, so the event below
                        // still fires.
                        SQLiteDatabase.openDatabase(dbFile.absolutePath, null, 0).use { db ->
                            if (!StudioDbHelper.hasStudioTable(db)) return@use
                            StudioDbHelper.prepareTable(db)

                            // Status 1 stores the worker id and preview, 2 stores mck_key as
                            // dataKey, 3 stores downloadUrl, and 0 and 4 hand the whole map to
                            // StudioDbHelper. A null or unlisted status writes no result, and
                            // missing string entries are written as empty strings.
                            val resultStatus = (resultMap["resultStatus"] as? Number)?.toInt()
                            when (resultStatus) {
                                1 -> {
                                    val workerId = resultMap["workerId"]?.toString() ?: ""
                                    val previewPath = resultMap["previewPath"]?.toString() ?: ""
                                    db.execSQL(
                                        "UPDATE studio SET resultStatus = ?, workerId = ?, preview = ? WHERE id = ?",
                                        arrayOf<Any>(1, workerId, previewPath, studioDataID)
                                    )
                                }
                                2 -> {
                                    val mckKey = resultMap["mck_key"]?.toString() ?: ""
                                    val workerId = resultMap["workerId"]?.toString() ?: ""
                                    db.execSQL(
                                        "UPDATE studio SET resultStatus = ?, dataKey = ?, workerId = ? WHERE id = ?",
                                        arrayOf<Any>(2, mckKey, workerId, studioDataID)
                                    )
                                }
                                3 -> {
                                    val downloadUrl = resultMap["downloadUrl"]?.toString() ?: ""
                                    val workerId = resultMap["workerId"]?.toString() ?: ""
                                    db.execSQL(
                                        "UPDATE studio SET resultStatus = ?, downloadUrl = ?, workerId = ? WHERE id = ?",
                                        arrayOf<Any>(3, downloadUrl, workerId, studioDataID)
                                    )
                                }
                                0 -> {
                                    StudioDbHelper.saveSuccessResult(db, studioDataID, resultMap)
                                    val resultType = resultMap["resultType"]?.toString()
                                    // Only status 0 results whose resultType is video log the
                                    // tracking event.
                                    if (resultType == "video") {
                                        EventTracker.logEvent(context, "AI生成成功")
                                    }
                                }
                                4 -> {
                                    StudioDbHelper.saveFailureResult(db, studioDataID, resultMap)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            // Posted after the database block whatever its outcome, so subscribers refresh even
            // when nothing was written.
            EventBus.getDefault().post(NativeStudioRefreshEvent())
            AiLogger.log("recent_ai_work", "")
        }

        @JvmStatic
        fun r(path: String?): Boolean {
            // True only for a non-empty path starting with the content scheme; file paths and null
            // give false.
            return !TextUtils.isEmpty(path) && path!!.startsWith("content://")
        }

        @JvmStatic
        fun p(outputFilePath: String?): Int {
            // Returns the index of the extension dot in the last path segment, or -1. For
            // "/x/y.mp4" the dot is at 4 and the last slash at 2, giving 4. For "/a.b/c" the slash
            // at 4 follows the dot at 2, so the dot belongs to a directory and the result is -1.
            if (TextUtils.isEmpty(outputFilePath)) {
                return -1
            }
            var defaultExtensionIndex = outputFilePath!!.lastIndexOf('.')
            val lastIndexOfDir = outputFilePath.lastIndexOf('/')
            if (lastIndexOfDir >= defaultExtensionIndex) {
                defaultExtensionIndex = -1
            }
            return if (defaultExtensionIndex > -1 && defaultExtensionIndex < outputFilePath.length) {
                defaultExtensionIndex
            } else {
                -1
            }
        }

        @JvmStatic
        fun t(localFile: File): String {
            // Lowercasing with Locale.US makes "PNG" and "png" resolve alike regardless of the
            // device locale. A file with no extension or an unknown one falls back to
            // application/octet-stream.
            val extension = localFile.extension.lowercase(Locale.US)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            return mimeType ?: "application/octet-stream"
        }

        @JvmStatic
        fun m(urlPath: String, params: String): String? {
            // Encrypts params with DESede under the key string from AppStatics.v() and POSTs the
            // ciphertext as an octet stream with the stored uuid header. It returns the response
            // body with its lines joined without separators. Any failure, including a non-200
            // status, yields null, and the connection is disconnected in finally whenever one was
            // opened.
            var conn: HttpURLConnection? = null
            try {
                val appKeySecret = AppStatics.v()!!
                // Kotlin's toByteArray encodes both key and plaintext as UTF-8.
                val appKeySecretBytes = appKeySecret.toByteArray()
                val pwdBytes = params.toByteArray()
                var buffer: ByteArray? = null
                try {
                    val key = SecretKeySpec(appKeySecretBytes, "DESede")
                    val cipher = Cipher.getInstance("DESede")
                    cipher.init(Cipher.ENCRYPT_MODE, key)
                    buffer = cipher.doFinal(pwdBytes)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    buffer = null
                }

                val url = URL(urlPath)
                val httpConn = url.openConnection() as HttpURLConnection
                conn = httpConn

                // Connect and read timeouts are 20000 ms each.
                httpConn.connectTimeout = 20000
                httpConn.readTimeout = 20000
                httpConn.setDoOutput(true)
                httpConn.setDoInput(true)
                httpConn.setUseCaches(false)
                httpConn.setRequestMethod("POST")
                // Content-Length is the size of the ciphertext, not of params.
                httpConn.setRequestProperty("Content-Length", buffer!!.size.toString())
                httpConn.setRequestProperty("Content-Type", "application/octet-stream")

                httpConn.setRequestProperty("x-uuId", AppPrefs.getUuid())

                httpConn.connect()

                DataOutputStream(httpConn.outputStream).use { os ->
                    os.write(buffer, 0, buffer.size)
                    os.flush()
                }

                // Any status other than 200 returns null without reading the body.
                if (httpConn.responseCode != 200) {
                    return null
                }
                val builder = StringBuilder()
                BufferedReader(InputStreamReader(httpConn.inputStream)).use { reader ->
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        String(line!!.toByteArray(), Charset.forName("utf-8")).also { line = it }
                        builder.append(line)
                    }
                    // Returning inside use closes the reader before finally disconnects.
                    return builder.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                conn?.disconnect()
            }
        }

        @JvmStatic
        fun w(context: BaseActivity, functionType: String) {
            // Matching is case-insensitive; any value other than fusion, frame or element returns
            // without showing a dialog.
            val type = when {
                functionType.equals("fusion", ignoreCase = true) -> NativeGenerateGuideDialog.Type.FUSION
                functionType.equals("frame", ignoreCase = true) -> NativeGenerateGuideDialog.Type.FRAME
                functionType.equals("element", ignoreCase = true) -> NativeGenerateGuideDialog.Type.ELEMENT
                else -> return
            }
            GenerateGuideDialog(context, type).show()
        }

        // Writes value through encoder, emitting an explicit null when value is null and the
        // serializer cannot take null itself.
        @JvmStatic
        fun <T : Any> l(encoder: Encoder, serializer: SerializationStrategy<T>, value: T?) {
            if (serializer.descriptor.isNullable) {
                // pass-through when serializer is already nullable: it handles null by itself
                encoder.encodeSerializableValue(serializer as SerializationStrategy<T?>, value)
                return
            }
            if (value == null) encoder.encodeNull() else encoder.encodeSerializableValue(serializer, value)
        }

        // Returns true when current equals second, or when current is second wrapped in one
        // enclosing pair of parentheses, with inner spaces trimmed. For "( ab )" against "ab", the
        // first char is '(' and the balance returns to 0 only at the final ')', so " ab " trims to
        // "ab" and matches. For "(a)(b)" the balance reaches 0 at position 3 of 6, so the result
        // is false. Unbalanced text such as "(ab" and any non-empty current not starting with '('
        // are also false.
        @JvmStatic
        fun k(current: String, second: String?): Boolean {
            if (current == second) {
                return true
            }
            var balance = 0
            if (!current.isEmpty()) {
                var pos = 0
                for (ch: Char in current) {
                    if (pos++ == 0 && ch != '(') {
                        return false
                    }
                    if (ch == '(') {
                        ++balance
                    } else if (ch == ')' && --balance == 0 && pos != current.length) {
                        return false
                    }
                }
            } else {
                return false
            }
            if (balance != 0) {
                return false
            }
            return current.substring(1, current.length - 1).trim() == second
        }

        // Builds a synthetic frame whose class is "_COROUTINE." plus message and whose method is
        // "_", taking the file name and line from the first frame of cause. cause must carry at
        // least one stack frame, or the indexing throws.
        @JvmStatic
        fun e(message: String, cause: Exception): StackTraceElement {
            val cur = cause.stackTrace[0]
            return StackTraceElement("_COROUTINE.$message", "_", cur.fileName, cur.lineNumber)
        }

        // Converts an ISO-8601 period such as "P1M" into a count of its smallest given unit
        @JvmStatic
        fun periodCount(period: String): Int {
            // Peels off units in Y, M, W, D order, inserting a zero when a letter is absent, and
            // expresses the result in the smallest unit present. "P1M" gives 0 years, 1 month, 0
            // weeks and 0 days, so 1. "P1Y6M" gives 18 months, "P1W" gives 1, "P3D" gives 3 and
            // "P1Y" gives 1. A parse failure is printed and leaves the default of 1.
            var count = 1
            try {
                val afterP = period.split("P")[1]
                val yearParts = (if (!afterP.contains("Y")) "0Y$afterP" else afterP).split("Y")
                val years = yearParts[0].toInt()
                val afterY = yearParts[1]
                val monthParts = (if (!afterY.contains("M")) "0M$afterY" else afterY).split("M")
                val months = monthParts[0].toInt()
                val afterM = monthParts[1]
                val weekParts = (if (!afterM.contains("W")) "0W$afterM" else afterM).split("W")
                val weeks = weekParts[0].toInt()
                val afterW = weekParts[1]
                val days = (if (!afterW.contains("D")) "0D$afterW" else afterW).split("D")[0].toInt()
                // Days count 365-day years and 30-day months, and weeks count 52-week years and
                // 4-week months, so mixed periods are approximations.
                count = if (days != 0) {
                    years * 365 + (months * 30 + (weeks * 7 + days))
                } else if (weeks != 0) {
                    years * 52 + (months * 4 + weeks)
                } else if (months == 0) {
                    if (years != 0) years else 1
                } else {
                    years * 12 + months
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return count
        }

        @JvmStatic
        fun g(unit: String): CycleUnit {
            // y passes the last character of a billing period, such as "M" from "P1M". "Y" and any
            // unrecognized letter map to YEAR.
            return when (unit) {
                "W" -> CycleUnit.WEEK
                "M" -> CycleUnit.MONTH
                "D" -> CycleUnit.DAY
                else -> CycleUnit.YEAR
            }
        }

        @JvmStatic
        fun x(context: Context, shareIntent: Intent, shareWay: NativeShareTarget) {
            // Restricts the share to the package of shareWay when it has one and opens a chooser
            // with the default share title; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
            // start it. If that fails, the restriction is cleared on the caller's own intent and a
            // plain chooser is tried once. A second failure is silently dropped.
            val packageName = shareWay.packageName
            if (packageName != null) {
                shareIntent.setPackage(packageName)
            }

            val chooser = Intent.createChooser(shareIntent, context.getString(R.string.string_default_share_title))
            try {
                context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Throwable) {
                try {
                    // retry without restricting the share to the target package
                    shareIntent.setPackage(null)
                    context.startActivity(
                        Intent.createChooser(shareIntent, context.getString(R.string.string_default_share_title))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (e: Throwable) {
                }
            }
        }

        @JvmStatic
        fun o(context: Context, resId: Int): Drawable? {
            // Going through AppCompatResources lets vector and other compat drawables inflate on
            // older platform versions.
            return AppCompatResources.getDrawable(context, resId)
        }

        @JvmStatic
        fun y(detail: ProductDetails): Product? {
            // Maps Play Billing product details to the app's Product. Subscriptions use only the
            // first offer: the last pricing phase supplies the regular price, and the first phase,
            // when there is more than one, becomes the introductory Offer, typed freeTrial at zero
            // micros. For example, a free "P1W" phase followed by a paid "P1M" phase gives a
            // freeTrial Offer of WEEK with count 1 and a base price of MONTH with count 1. Missing
            // offers or phases return null.
            return if (detail.productType == "subs") {
                // subscription
                val offer = detail.subscriptionOfferDetails?.get(0) ?: return null

                val phases = offer.pricingPhases.pricingPhaseList
                // the last phase holds the regular price, the first one a possible introductory offer
                val basePhase = phases.lastOrNull() ?: return null
                val offerPhase = phases.firstOrNull() ?: return null

                // With a single phase the first and last phases coincide, so there is no
                // introductory offer.
                val introOffer = if (phases.size == 1) {
                    null
                } else {
                    val typeOfOffer = if (offerPhase.priceAmountMicros == 0L) "freeTrial" else "offer"
                    Offer(
                        typeOfOffer,
                        offerPhase.formattedPrice,
                        offerPhase.priceAmountMicros,
                        offerPhase.priceCurrencyCode,
                        g(offerPhase.billingPeriod.last().toString()),
                        periodCount(offerPhase.billingPeriod),
                        ""
                    )
                }

                Product(
                    detail.productId,
                    detail.productType,
                    offer.offerToken,
                    basePhase.formattedPrice,
                    basePhase.priceAmountMicros,
                    basePhase.priceCurrencyCode,
                    g(basePhase.billingPeriod.last().toString()),
                    periodCount(basePhase.billingPeriod),
                    "",
                    introOffer
                )
            } else {
                // one-time purchase
                val oneTimeOffers = detail.oneTimePurchaseOfferDetailsList ?: return null
                // One-time products take the first offer that has both a formatted price and a
                // currency code. If none qualifies the result is null, and the offer token is left
                // empty.
                val oneTime = oneTimeOffers.firstOrNull { it.formattedPrice.isNotEmpty() && it.priceCurrencyCode.isNotEmpty() }
                    ?: return null
                Product(
                    detail.productId,
                    detail.productType,
                    "",
                    oneTime.formattedPrice,
                    oneTime.priceAmountMicros,
                    oneTime.priceCurrencyCode,
                    describe = detail.description
                )
            }
        }


        @JvmField
        var a = false

        // Same values as the defaults in getTargetResolution, which uses its own literals rather
        // than these fields.
        @JvmField
        var e = 1080

        @JvmField
        var f = 1920

        @JvmField
        var g = false

        @JvmField
        var h = false

        @JvmField
        var i = false

        @JvmField
        var j = false

        @JvmField
        var isDefaultEnabled = true

        @JvmField
        val b = arrayOf(
            "8",
            "v",
            "j",
            "r",
            "2",
            "t",
            "o",
            "5",
            "b",
            "q"
        )

        @JvmField
        val c = arrayOf(
            "u", "t", "w", "6", "x", "c",
            "i", "7", "s", "a", "3", "f"
        )

        @JvmField
        val d_3 = arrayOf(
            "m",
            "1",
            "n",
            "3",
            "b",
            "7",
            "v",
            "9",
            "c",
            "0",
            "x",
            "2",
            "k",
            "8",
            "l",
            "j",
            "5",
            "g",
            "6",
            "h",
            "d",
            "y",
            "q",
            "i",
            "o",
            "a",
            "r",
            "s",
            "e",
            "u",
            "z"
        )

        // Subtracts the produced amount; an unbounded request stays unbounded.
        @JvmStatic
        fun subtractProduced(requested: AtomicLong, produced: Long) {
            // In this compare-and-set loop, if another thread changes requested between get and
            // compareAndSet, the loop retries with the fresh value. Producing more than was
            // requested is reported to RxJavaPlugins.onError and clamped: current 5 with produced
            // 7 gives -2, which is reported and stored as 0.
            while (true) {
                val current = requested.get()
                if (current == Long.MAX_VALUE) {
                    return
                }
                var update = current - produced
                if (update < 0L) {
                    RxJavaPlugins.onError(IllegalStateException("More produced than requested: $update"))
                    update = 0L
                }
                if (requested.compareAndSet(current, update)) {
                    return
                }
            }
        }

        // Like subtractProduced, but Long.MIN_VALUE marks a cancelled request.
        @JvmStatic
        fun subtractProducedUnlessCancelled(requested: AtomicLong, produced: Long): Long {
            // Returns the new remaining amount, or returns MIN_VALUE or MAX_VALUE untouched. For
            // example, current 10 with produced 4 stores and returns 6. Neither marker value is
            // ever overwritten here.
            while (true) {
                val current = requested.get()
                if (current == Long.MIN_VALUE) {
                    return Long.MIN_VALUE
                }
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                var update = current - produced
                if (update < 0L) {
                    RxJavaPlugins.onError(IllegalStateException("More produced than requested: $update"))
                    update = 0L
                }
                if (requested.compareAndSet(current, update)) {
                    return update
                }
            }
        }

        @JvmStatic
        fun C(aiType: String, configJson: String): String {
            val defaultName = "AI\u89c6\u9891\u6a21\u677f"
            return when (aiType) {
                "aiEditor" -> "AI\u89c6\u9891\u7f16\u8f91"
                "aiTextToVideoExtend" -> "\u6587\u751f\u89c6\u9891"
                "aiImageToVideo3" -> {
                    val functionType = runCatching {
                        JSONObject(configJson).optString("functionType")
                    }.getOrDefault("")
                    if (!functionType.isBlank()) {
                        defaultName
                    } else {
                        "\u56fe\u751f\u89c6\u9891"
                    }
                }
                "aiImageToVideo4" -> "\u9996\u5c3e\u5e27"
                "aiImageToVideo5" -> "\u591a\u4e3b\u4f53"
                "aiTextToVideo3" -> "\u6587\u751f\u89c6\u9891"
                "aiVideoExtend" -> "\u89c6\u9891\u7eed\u5199"
                else -> defaultName
            }
        }

        @JvmStatic
        fun D(materialId: Int, configJson: String): Int {
            if (materialId > 0) {
                return materialId
            }
            val config = runCatching { JSONObject(configJson) }.getOrNull()
            val id = config?.optInt("materialIdInt", 0) ?: 0
            return if (id >= 0) id else 0
        }

        // Reads "seconds" as a number or numeric string; falls back to 15 outside 1..600.
        @JvmStatic
        fun E(params: Map<String, *>): Int {
            // Fractions are truncated, so 12.9 or "12.9" give 12. "abc", 0, 601 or a missing key
            // all give 15.
            val value = params["seconds"]
            val seconds: Int? = when (value) {
                is Number -> value.toInt()
                is String -> value.trim().toDoubleOrNull()?.toInt()
                else -> null
            }
            return seconds?.takeIf { it in 1..600 } ?: 15
        }

        @JvmStatic
        fun requireSerializer(module: SerializersModule, type: KType): KSerializer<Any?> {
            return module.serializer(type)
        }

        @OptIn(InternalSerializationApi::class)
        @JvmStatic
        fun <T : Any> findSerializer(kClass: KClass<T>): KSerializer<T>? {
            return kClass.serializerOrNull()
        }

        // Returns null when a serializer is missing and failOnMissing is false.
        @JvmStatic
        fun collectTypeArgumentSerializers(
            module: SerializersModule,
            typeArguments: List<KType>,
            failOnMissing: Boolean
        ): ArrayList<KSerializer<Any?>>? {
            // With failOnMissing false, the first missing serializer aborts with null; with it
            // true, requireSerializer throws instead, so null comes back only in the lenient mode.
            // The list keeps the order of typeArguments, matching the positional indexing in
            // createParameterizedSerializer.
            if (!failOnMissing) {
                val serializers = ArrayList<KSerializer<Any?>>(typeArguments.size)
                for (type in typeArguments) {
                    val serializer = module.serializerOrNull(type) ?: return null
                    serializers.add(serializer)
                }
                return serializers
            }
            val serializers = ArrayList<KSerializer<Any?>>(typeArguments.size)
            for (type in typeArguments) {
                serializers.add(requireSerializer(module, type))
            }
            return serializers
        }

        // Error-level counterpart of f, written under the remote config SDK log tag.
        @JvmStatic
        fun logError(message: String) {
            // These messages are dropped unless a (the debug flag) is set.
            if (a) {
                LogUtil.e("TDRemoteConfigSDK", "[ThinkingData] Error: $message")
            }
        }


        // Adds to the request and returns the previous value; an unbounded request stays unbounded.
        @JvmStatic
        fun addRequested(requested: AtomicLong, amount: Long): Long {
            // addCapped keeps the sum from wrapping: current 3 plus 5 stores 8 and returns 3. A
            // sum past Long.MAX_VALUE is stored as MAX_VALUE and leaves the request unbounded from
            // then on. A returned 0 shows that no demand was outstanding before the call.
            while (true) {
                val current = requested.get()
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                if (requested.compareAndSet(current, addCapped(current, amount))) {
                    return current
                }
            }
        }

        @JvmStatic
        fun addRequestedUnlessCancelled(requested: AtomicLong, amount: Long): Long {
            // Works like addRequested, but a request cancelled with Long.MIN_VALUE is left as it
            // is and MIN_VALUE is returned, so a late request cannot revive it.
            while (true) {
                val current = requested.get()
                if (current == Long.MIN_VALUE) {
                    return Long.MIN_VALUE
                }
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                if (requested.compareAndSet(current, addCapped(current, amount))) {
                    return current
                }
            }
        }

        @JvmStatic
        fun addCapped(first: Long, second: Long): Long {
            val sum = first + second
            return if (sum < 0L) Long.MAX_VALUE else sum
        }

        @JvmStatic
        fun f(message: String) {
            if (a) {
                LogUtil.i("TDRemoteConfigSDK", "[ThinkingData] Info: $message")
            }
        }

        @JvmStatic
        fun g(configJson: String, aiType: String, featureNameFallback: String): String {
            if (aiType == "aiVideoExtend" || aiType == "aiEditor"
                || aiType == "aiImageToVideo4" || aiType == "aiImageToVideo5"
            ) {
                return featureNameFallback
            }
            val config = runCatching { JSONObject(configJson) }.getOrNull()
            val name = if (config != null) {
                config.optString("modelName").takeIf { !it.isBlank() }
                    ?: config.optString("materialType").takeIf { !it.isBlank() }
                    ?: runCatching { JSONObject(config.optString("style")) }.getOrNull()?.optString("model")
                    ?: ""
            } else {
                ""
            }
            return name.takeIf { !it.isBlank() } ?: ""
        }


        @JvmStatic
        fun j(): App {
            // This throws when App.app has not been set yet, so it must not be called before
            // it is assigned.
            return App.app
        }

        // Also tries the backtick-quoted column name.
        @JvmStatic
        fun getColumnIndex(cursor: Cursor, name: String): Int {
            // Cursor.getColumnIndex returns -1 for an absent name, and any negative result from
            // the quoted lookup is normalized to -1.
            val index = cursor.getColumnIndex(name)
            if (index >= 0) {
                return index
            }
            val quotedIndex = cursor.getColumnIndex("`$name`")
            return if (quotedIndex < 0) -1 else quotedIndex
        }

        @JvmStatic
        fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
            // The message lists the cursor's columns to help diagnosis; if reading them throws,
            // "unknown" is shown instead.
            val index = getColumnIndex(cursor, name)
            if (index >= 0) {
                return index
            }
            var availableColumns = "unknown"
            try {
                availableColumns = cursor.columnNames.joinToString()
            } catch (e: Exception) {
                // the column list stays "unknown"
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
        }

        @JvmStatic
        fun getTargetResolution(width: Int, height: Int, isLongSide: Boolean): Int {
            // Caps the long side at 1920 and the short side at 1080, and never goes above the
            // source size. A 720x1280 source gives 1280 for the long side and 720 for the short
            // side. A 4000x3000 source gives 1920 and 1080, and non-positive sizes keep the caps.
            var resolution = if (isLongSide) 1920 else 1080
            if (isLongSide) {
                val max = Math.max(width, height)
                if (max > 0) {
                    resolution = Math.min(resolution, max)
                }
            } else {
                val min = Math.min(width, height)
                if (min > 0) {
                    resolution = Math.min(resolution, min)
                }
            }
            return resolution
        }


        @JvmStatic
        fun <T : Any> o(kClass: KClass<T>): Class<T> {
            return kClass.java
        }

        // Maps primitive classes to their boxed counterparts.
        @JvmStatic
        fun <T : Any> getJavaObjectType(kClass: KClass<T>): Class<T> {
            // Int::class, whose Java class is the primitive int, becomes java.lang.Integer, while
            // non-primitive classes such as String come back unchanged.
            val jClass: Class<*> = kClass.java
            if (!jClass.isPrimitive) {
                return jClass as Class<T>
            }
            val boxed: Class<*> = when (jClass.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> jClass
            }
            return boxed as Class<T>
        }

        @JvmStatic
        fun calculateRatio(total: Int, value: Int): Float {
            // Gives value/total in tenths: total 200 and value 50 give 0.25/0.1, about 2.5. The
            // 0.1f is widened to a double slightly above 0.1, so results can fall a little below
            // the exact quotient. A total of 0 gives Infinity, or NaN when value is also 0.
            return (value.toDouble() / total / 0.1f).toFloat()
        }

        @JvmStatic
        fun s(aiType: String, configJson: String): Boolean {
            val featureName = C(aiType, configJson)
            return featureName == "\u6587\u751f\u89c6\u9891" || featureName == "\u56fe\u751f\u89c6\u9891"
                    || featureName == "\u89c6\u9891\u7eed\u5199"
        }

        @JvmStatic
        fun multiplyCapped(first: Long, second: Long): Long {
            val product = first * second
            if (((first or second) ushr 31) != 0L && product / first != second) {
                return Long.MAX_VALUE
            }
            return product
        }

        @OptIn(ExperimentalSerializationApi::class)
        @JvmStatic
        fun createParameterizedSerializer(
            kClass: KClass<Any>,
            types: List<KType>,
            serializers: ArrayList<KSerializer<Any?>>
        ): KSerializer<*>? {
            // Picks a built-in serializer from the class, taking serializers in type-argument
            // order, so the list must hold at least as many entries as the class has type
            // parameters. Arrays take their element class from the classifier of the first type;
            // any other class gives null.
            val serializer: KSerializer<*>? = when (kClass) {
                // Collection and both the read-only and mutable list types all get a
                // ListSerializer.
                Collection::class, List::class, MutableList::class, ArrayList::class ->
                    ListSerializer(serializers[0])
                Set::class, MutableSet::class, LinkedHashSet::class ->
                    SetSerializer(serializers[0])
                Map::class, MutableMap::class, LinkedHashMap::class ->
                    MapSerializer(serializers[0], serializers[1])
                Map.Entry::class ->
                    MapEntrySerializer(serializers[0], serializers[1])
                Pair::class ->
                    PairSerializer(serializers[0], serializers[1])
                Triple::class ->
                    TripleSerializer(serializers[0], serializers[1], serializers[2])
                else -> if (o(kClass).isArray) {
                    val elementClass = types[0].classifier as KClass<Any>
                    ArraySerializer(elementClass, serializers[0])
                } else {
                    null
                }
            }
            return serializer
        }
    }
}
