package androidx.work.impl.model

import app.analytics.EventTracker
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.appcompat.content.res.AppCompatResources
import share.intent.AppContext
import com.android.billingclient.api.ProductDetails
import com.sysalor.googlepay.data.CycleUnit
import com.sysalor.googlepay.data.Offer
import com.sysalor.googlepay.data.Product
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.share.NativeShareTarget
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.dialog.GenerateGuideDialog
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.utils.AppHelper
import com.google.android.gms.tasks.Task
import encoding.ValueEncoder
import features.Feature
import kotlin.reflect.x_2
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import logging.AiLogger
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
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
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

abstract class e_2 {
    abstract fun u(error: Throwable)

    abstract fun v(value: l_2)

    companion object {
        @JvmField
        var a: UiModeManager? = null

        @JvmField
        var b: Int = 0

        @Volatile
        @JvmField
        var c: n0.c_2? = null

        @Volatile
        @JvmField
        var d_3: n0.b_2? = null

        @JvmStatic
        fun a(builderAction: JsonBuilder.() -> Unit): Json {
            return Json(Json.Default, builderAction)
        }

        @JvmStatic
        fun s(feature: String?): Boolean {
            if (Feature.ALL_FEATURES.filter { (it as Feature).featureName == feature }.toSet().isEmpty()) {
                throw RuntimeException("Unknown feature $feature")
            }
            return Feature.ALL_FEATURES.filter { (it as Feature).featureName == feature }
                .any { (it as Feature).isSupportedNatively() || it.isSupportedByProvider() }
        }

        @JvmStatic
        fun j(jsonObject: JSONObject?, fieldTypes: JSONObject?) {
            if (fieldTypes != null && jsonObject != null) {
                val iterator: Iterator<String> = fieldTypes.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val type = fieldTypes.optString(key)
                    if (TextUtils.equals(type, "datetime")) {
                        val dateString = jsonObject.optString(key)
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
            return task.await()
        }

        @JvmStatic
        fun b(jsonArray: JSONArray): JSONArray {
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
            val context = AppContext.getApp()
            val studioDataNumber = resultMap["studioDataID"] as? Number ?: null
            val studioDataID = studioDataNumber?.toInt() ?: -1

            if (studioDataID > 0) {
                val dbFile = StudioDbHelper.getDatabaseFile(context)
                if (dbFile != null) {
                    try {
                        SQLiteDatabase.openDatabase(dbFile.absolutePath, null, 0).use { db ->
                            if (!StudioDbHelper.hasStudioTable(db)) return@use
                            StudioDbHelper.prepareTable(db)

                            val resultStatus = (resultMap["resultStatus"] as? Number)?.toInt()
                            when (resultStatus) {
                                1 -> {
                                    val workerId = resultMap["workerId"]?.toString() ?: ""
                                    val previewPath = resultMap["previewPath"]?.toString() ?: ""
                                    db.execSQL(
                                        "UPDATE studio SET resultStatus = ?, workerId = ?, preview = ? WHERE id = ?",
                                        arrayOf(1, workerId, previewPath, studioDataID)
                                    )
                                }
                                2 -> {
                                    val mckKey = resultMap["mck_key"]?.toString() ?: ""
                                    val workerId = resultMap["workerId"]?.toString() ?: ""
                                    db.execSQL(
                                        "UPDATE studio SET resultStatus = ?, dataKey = ?, workerId = ? WHERE id = ?",
                                        arrayOf(2, mckKey, workerId, studioDataID)
                                    )
                                }
                                3 -> {
                                    val downloadUrl = resultMap["downloadUrl"]?.toString() ?: ""
                                    val workerId = resultMap["workerId"]?.toString() ?: ""
                                    db.execSQL(
                                        "UPDATE studio SET resultStatus = ?, downloadUrl = ?, workerId = ? WHERE id = ?",
                                        arrayOf(3, downloadUrl, workerId, studioDataID)
                                    )
                                }
                                0 -> {
                                    StudioDbHelper.saveSuccessResult(db, studioDataID, resultMap)
                                    val resultType = resultMap["resultType"]?.toString()
                                    if (resultType == "video") {
                                        EventTracker.logEvent(context, "AI生成成功")
                                    }
                                }
                                4 -> {
                                    StudioDbHelper.saveResultForStatus4(db, studioDataID, resultMap)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                    }
                }
            }

            EventBus.getDefault().post(NativeStudioRefreshEvent())
            AiLogger.log("recent_ai_work", "")
        }

        @JvmStatic
        fun r(path: String?): Boolean {
            return !TextUtils.isEmpty(path) && path!!.startsWith("content://")
        }

        @JvmStatic
        fun p(outputFilePath: String?): Int {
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
            val extension = localFile.extension.lowercase(Locale.US)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            return mimeType ?: "application/octet-stream"
        }

        @JvmStatic
        fun m(urlPath: String, params: String): String? {
            try {
                val appKeySecret = x_2.v()!!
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

                httpConn.connectTimeout = 20000
                httpConn.readTimeout = 20000
                httpConn.setDoOutput(true)
                httpConn.setDoInput(true)
                httpConn.setUseCaches(false)
                httpConn.setRequestMethod("POST")
                httpConn.setRequestProperty("Content-Length", buffer!!.size.toString())
                httpConn.setRequestProperty("Content-Type", "application/octet-stream")

                httpConn.setRequestProperty("x-uuId", AppHelper.getUuid())

                httpConn.connect()

                val os = DataOutputStream(httpConn.outputStream)
                os.write(buffer, 0, buffer.size)
                os.flush()
                os.close()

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
                    return builder.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        @JvmStatic
        fun n() {
            if (b > 0) {
                b--
            }
        }

        @JvmStatic
        fun w(context: BaseActivity, functionType: String) {
            val type = when {
                functionType.equals("fusion", ignoreCase = true) -> NativeGenerateGuideDialog.Type.FUSION
                functionType.equals("frame", ignoreCase = true) -> NativeGenerateGuideDialog.Type.FRAME
                functionType.equals("element", ignoreCase = true) -> NativeGenerateGuideDialog.Type.ELEMENT
                else -> return
            }
            GenerateGuideDialog(context, type).show()
        }

        @JvmStatic
        fun l(encoder: ValueEncoder, serializer: KSerializer<Any?>, value: Any?) {
            if (serializer.descriptor.isNullable) {
                // pass-through when serializer is already nullable: it handles null by itself
                encoder.encodeValue(serializer, value)
                return
            }
            if (value == null) encoder.encodeNull() else encoder.encodeValue(serializer, value)
        }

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

        @JvmStatic
        fun e(message: String, cause: Exception): StackTraceElement {
            val cur = cause.stackTrace[0]
            return StackTraceElement("_COROUTINE.$message", "_", cur.fileName, cur.lineNumber)
        }

        // Converts an ISO-8601 period such as "P1M" into a count of its smallest given unit
        @JvmStatic
        fun f(period: String): Int {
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
            return when (unit) {
                "W" -> CycleUnit.WEEK
                "M" -> CycleUnit.MONTH
                "D" -> CycleUnit.DAY
                else -> CycleUnit.YEAR
            }
        }

        @JvmStatic
        fun x(context: Context, shareIntent: Intent, shareWay: NativeShareTarget) {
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
            return AppCompatResources.getDrawable(context, resId)
        }

        @JvmStatic
        fun y(detail: ProductDetails): Product? {
            return if (detail.productType == "subs") {
                // subscription
                val offer = detail.subscriptionOfferDetails?.get(0) ?: return null

                val phases = offer.pricingPhases.pricingPhaseList
                // the last phase holds the regular price, the first one a possible introductory offer
                val basePhase = phases.lastOrNull() ?: return null
                val offerPhase = phases.firstOrNull() ?: return null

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
                        f(offerPhase.billingPeriod),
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
                    f(basePhase.billingPeriod),
                    "",
                    introOffer
                )
            } else {
                // one-time purchase
                val oneTimeOffers = detail.oneTimePurchaseOfferDetailsList ?: return null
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
    }
}
