/*
 * Talks to a feedback server over JSON to fetch the list of report reasons, send plain feedback or
 * an appeal, and submit a report with an attached file. Every request starts from
 * buildRequestJson's app, user and device fields, then adds or overrides keys such as lang with
 * getLocaleTag. submitReport takes the longest path: it asks for an upload token, zips the file
 * into the cache directory, finds an upload host from the token, posts the zip as multipart form
 * data, deletes the zip, and only then records the report. The suspend functions run on
 * Dispatchers.IO and report most failures as an empty list, empty string or false.
 */
package com.sysalor.quickart.ui.activity.report

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import androidx.work.impl.model.e_2
import app.billing.AppUtils
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.utils.AnalyticsHelper
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppHelper
import share.intent.AppContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import unnamed.FileSizeUnit

/**
 * Holds only the Context, used for locale, package and version lookups, system services and the
 * cache directory.
 */
class NativeReportRepository(val context: Context) {

    companion object {
        // -Dquickart.report.url points the feedback server's base path at a local stand-in.
        private val BASE_URL get() = System.getProperty("quickart.report.url", "https://stats.service.example/vsAnalytics/1.0.1")

        /**
         * These are getters, so each URL is rebuilt from the quickart.report.url property on every
         * access, and a changed property takes effect on the next call.
         */
        val UPLOAD_TOKEN_URL get() = "$BASE_URL/qiniu/getUploadToken.html?osType=1"

        val REPORT_RECORD_URL get() =
            "$BASE_URL/feedbackRecordClient/reportFeedBackRecord.html?osType=1"

        val REPORT_TYPE_LIST_URL get() =
            "$BASE_URL/feedbackRecordClient/getReportTypeList.html?osType=1"

        /**
         * Emits one multipart text part: the boundary line, a disposition header, a blank line and
         * the value, each ended by CRLF. submitReport builds the same layout with its own local
         * field function.
         */
        fun buildFormPart(boundary: String, name: String, value: String): String {
            return "--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n"
        }
    }

    /**
     * When the locale has no country, the country comes from AppHelper. For example, language en
     * with an empty country and AppHelper.getCountry returning US gives en-US, while a locale with
     * country GB gives en-GB.
     */
    fun getLocaleTag(): String {
        val lang = LanguageUtils.getLocale(context).language
        val locale = LanguageUtils.getLocale(context)
        val country = if (TextUtils.isEmpty(locale.country)) {
            AppHelper.getCountry(context)
        } else {
            locale.country
        }
        return "$lang-$country"
    }

    @Throws(JSONException::class)
    fun buildRequestJson(
    ): JSONObject {
        // Builds a fresh object on each call, with a new appTime, so callers may add or overwrite
        // keys. The lang set here is the bare language, and every caller except the upload-token
        // request replaces it with the full tag.
        return JSONObject().apply {
            put("pkgName", AppHelper.getPackageName(context))
            put("uuid", AnalyticsHelper.getAnalyticsUuid())
            put("appId", "YOUR_APP_ID")
            put("isVip", AppContext.getInstance().isVip().toString())
            put("lang", LanguageUtils.getLocale(context).language)

            put("channelName", "GOOGLE_PLAY")
            put("appVersion", AppHelper.getVersionName(context))
            put("version", "61")
            put("appTime", System.currentTimeMillis().toString())
            put("versionName", AppHelper.getVersionName(context))
            put("deviceUuid", AnalyticsUtils.getDeviceUuid())
            put("phoneModel", Build.MODEL)
            put("osVersion", Build.VERSION.RELEASE)
        }
    }

    suspend fun getReportReasons(): List<ReportReason> = withContext(Dispatchers.IO) {
        val json = buildRequestJson()
        json.put("lang", getLocaleTag())
        // A null response from e_2.m, unparsable JSON, a bad retCode or a missing data array each
        // yield an empty list.
        val response = e_2.m(REPORT_TYPE_LIST_URL, json.toString()) ?: return@withContext emptyList()
        val root = runCatching { JSONObject(response) }.getOrNull() ?: return@withContext emptyList()
        // retCode is compared as trimmed text, so both the number 1 and the string "1" pass.
        if (root.opt("retCode")?.toString()?.trim() != "1") return@withContext emptyList()
        val data = root.optJSONArray("data") ?: return@withContext emptyList()
        val list = ArrayList<ReportReason>(data.length())
        for (i in 0 until data.length()) {
            val item = data.optJSONObject(i) ?: continue
            // The reason text is the first non-blank of report_type, reason and name. Entries that
            // are not objects, or that have none of these, are skipped.
            val reason = item.optString("report_type", "").ifBlank {
                item.optString("reason", "")
            }.ifBlank {
                item.optString("name", "")
            }
            if (reason.isBlank()) continue
            // The input flag uses the same fallback over three key names and becomes false when
            // AppUtils.optBoolean returns null for all of them.
            val canInput = AppUtils.optBoolean("need_input_box", item)
                ?: AppUtils.optBoolean("bCanInput", item)
                ?: AppUtils.optBoolean("canInput", item)
                ?: false
            list.add(ReportReason(reason, canInput))
        }
        list
    }

    /**
     * Posts type 3 to the record endpoint, where submitReport posts type 2. Returns the raw
     * retCode as text, or an empty string when the response is null or unparsable.
     */
    suspend fun sendAppeal(): String = withContext(Dispatchers.IO) {
        val json = buildRequestJson()
        json.put("lang", getLocaleTag())
        json.put("type", "3")
        val response = e_2.m(REPORT_RECORD_URL, json.toString()) ?: return@withContext ""
        runCatching { JSONObject(response) }.getOrNull()?.opt("retCode")?.toString() ?: ""
    }

    /**
     * Blank content returns false before any request is made. Success needs retCode to read
     * exactly "1" as text.
     */
    suspend fun submitFeedback(content: String): Boolean = withContext(Dispatchers.IO) {
        if (content.isBlank()) return@withContext false
        val json = buildRequestJson()
        json.put("feedbackType", "1")
        json.put("feedbackContent", content)
        json.put("lang", getLocaleTag())
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        val used = AppUtils.formatFileSize(mi.availMem, FileSizeUnit.MB)
        val am2 = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi2 = ActivityManager.MemoryInfo()
        am2.getMemoryInfo(mi2)
        val total = AppUtils.formatFileSize(mi2.totalMem, FileSizeUnit.GB)
        // The memory field is sent as available memory in MB, then a slash, then total memory in
        // GB, both formatted by AppUtils.formatFileSize.
        json.put("memory", "$used/${total}")
        val response = e_2.m(REPORT_RECORD_URL, json.toString()) ?: return@withContext false
        val code = runCatching { JSONObject(response) }.getOrNull()?.opt("retCode")?.toString() ?: ""
        code == "1"
    }

    /**
     * Runs four steps in order, and any failed step ends the call with false: get an upload token,
     * zip the file, upload the zip, then record the report under the zip's key. No record is sent
     * unless the upload got a 2xx status.
     */
    suspend fun submitReport(
        generatePath: String,
        reason: ReportReason,
        content: String
    ): Boolean = withContext(Dispatchers.IO) {
        if (generatePath.isBlank()) return@withContext false
        val generateFile = File(generatePath)
        // Missing paths and directories are rejected before any request is made.
        if (!generateFile.exists() || !generateFile.isFile) return@withContext false
        val uploadTokenJson = buildRequestJson()
        uploadTokenJson.put("uploadType", "5")
        val tokenResponse = e_2.m(UPLOAD_TOKEN_URL, uploadTokenJson.toString()) ?: return@withContext false
        val tokenRoot = runCatching { JSONObject(tokenResponse) }.getOrNull() ?: return@withContext false
        // retCode is accepted as the number 1 or the string "1", and both upToken and keyDirPath
        // must be non-blank.
        if (tokenRoot.optInt("retCode") != 1 && tokenRoot.optString("retCode") != "1") return@withContext false
        val upToken = tokenRoot.optString("upToken")
        val keyDirPath = tokenRoot.optString("keyDirPath")
        if (upToken.isBlank() || keyDirPath.isBlank()) return@withContext false
        val zipDir = context.cacheDir
        // The millisecond timestamp keeps zip names apart between calls. The zip holds a single
        // entry named after the source file.
        val zipFile = File(zipDir, "report_${System.currentTimeMillis()}.zip")
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile), DEFAULT_BUFFER_SIZE)).use { zos ->
            FileInputStream(generateFile).buffered(DEFAULT_BUFFER_SIZE).use { fis ->
                zos.putNextEntry(ZipEntry(generateFile.name))
                fis.copyTo(zos, DEFAULT_BUFFER_SIZE)
                zos.closeEntry()
            }
        }
        // keyDirPath is joined with no separator added, so dir/ plus report_123.zip gives
        // dir/report_123.zip.
        val zipKey = "$keyDirPath${zipFile.name}"
        // Look up the upload host for the token's bucket; fall back to the default host
        val applyDomain = try {
            // The token is read as colon-separated parts. Part 0 is the access key, and part 2 is
            // URL-safe, unpadded Base64 JSON whose scope, up to the first colon, names the bucket.
            // Any failure on the way, including a non-2xx query whose inputStream throws, falls
            // back to the default upload host.
            val tokenParts = upToken.split(":")
            if (tokenParts.size >= 3) {
                val ak = tokenParts[0]
                val policyB64 = tokenParts[2]
                val policyJson = String(
                    Base64.decode(policyB64, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                )
                val policy = JSONObject(policyJson)
                val scope = policy.optString("scope")
                val bucket = scope.substringBefore(":")
                if (ak.isNotBlank() && bucket.isNotBlank()) {
                    val url = System.getProperty("quickart.report.uploadQuery.url", "https://uc.qbox.me") + "/v4/query?ak=$ak&bucket=$bucket"
                    val conn = URL(url).openConnection() as HttpURLConnection
                    try {
                        conn.connectTimeout = 10000
                        conn.readTimeout = 10000
                        conn.requestMethod = "GET"
                        val response = conn.inputStream.bufferedReader().use { it.readText() }
                        val root = JSONObject(response)
                        val hosts = root.optJSONArray("hosts")
                        val host = hosts?.optJSONObject(0)
                        val up = host?.optJSONObject("up")
                        val domains = up?.optJSONArray("domains")
                        val out = domains?.optString(0)
                        if (out.isNullOrBlank()) {
                            "https://upload.qiniup.com/"
                        } else {
                            if (out.startsWith("http")) "$out/" else "https://$out/"
                        }
                    } catch (e: Exception) {
                        "https://upload.qiniup.com/"
                    } finally {
                        conn.disconnect()
                    }
                } else {
                    "https://upload.qiniup.com/"
                }
            } else {
                "https://upload.qiniup.com/"
            }
        } catch (e: Exception) {
            "https://upload.qiniup.com/"
        }
        val boundary = "----ViddoReport${System.currentTimeMillis()}"
        val lineEnd = "\r\n"
        val twoHyphens = "--"
        // Local copy of the buildFormPart layout, closing over this call's boundary.
        fun field(name: String, value: String): String {
            return buildString {
                append(twoHyphens)
                append(boundary)
                append(lineEnd)
                append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(lineEnd)
                append(lineEnd)
                append(value).append(lineEnd)
            }
        }
        // The prefix is everything before the file bytes: the token and key text parts, then the
        // file part's headers ending in a blank line.
        val prefix = StringBuilder()
            .append(field("token", upToken))
            .append(field("key", zipKey))
            .append(twoHyphens).append(boundary).append(lineEnd)
            .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(zipFile.name).append("\"").append(lineEnd)
            .append("Content-Type: application/zip").append(lineEnd)
            .append(lineEnd)
            .toString()
            .toByteArray()
        // The suffix ends the file part with CRLF, then writes the closing boundary with its
        // trailing two hyphens.
        val suffix = StringBuilder()
            .append(lineEnd)
            .append(twoHyphens).append(boundary).append(twoHyphens).append(lineEnd)
            .toString()
            .toByteArray()
        // Exact byte count of the prefix, zip and suffix, taken from the encoded byte arrays
        // rather than the string lengths. setFixedLengthStreamingMode makes the connection fail if
        // a different number of bytes is written.
        val total = prefix.size.toLong() + zipFile.length() + suffix.size.toLong()
        val conn = URL(applyDomain).openConnection() as HttpURLConnection
        conn.connectTimeout = 20000
        conn.readTimeout = 60000
        conn.requestMethod = "POST"
        conn.doInput = true
        conn.doOutput = true
        conn.useCaches = false
        conn.setRequestProperty("Connection", "Keep-Alive")
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // The body is streamed in fixed-length mode rather than buffered whole in memory.
        conn.setFixedLengthStreamingMode(total)
        val uploaded = try {
            conn.outputStream.buffered().use { out ->
                out.write(prefix)
                FileInputStream(zipFile).buffered(DEFAULT_BUFFER_SIZE).use { fis ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = fis.read(buffer)
                        // A read of 0 or -1 ends the copy loop.
                        if (read <= 0) break
                        out.write(buffer, 0, read)
                    }
                }
                out.write(suffix)
                out.flush()
            }
            val code = conn.responseCode
            // On a non-2xx status the error body is read and discarded, so the status code alone
            // decides the result.
            if (code !in 200..299) {
                try {
                    conn.errorStream?.bufferedReader()?.use { it.readText() }
                } catch (e: Exception) {
                }
            }
            code in 200..299
        } catch (e: Exception) {
            false
        } finally {
            conn.disconnect()
            // Runs in finally, so the zip is deleted whether the upload succeeded, failed or
            // threw.
            zipFile.delete()
        }
        if (!uploaded) return@withContext false
        val fields = mapOf(
            "zipUrlKey" to zipKey,
            "feedbackType" to reason.reason,
            "feedbackContent" to if (reason.canInput) content.take(100) else "",
            "lang" to getLocaleTag(),
            "type" to "2"
        )
        // Adds phone model, OS version and uuId on top of the base fields, then the fields map
        // overrides lang with the full tag. Any retCode other than "1" gives false.
        val base = buildRequestJson()
        base.put("phoneModel", Build.MODEL)
        base.put("osVersion", Build.VERSION.RELEASE)
        base.put("uuId", AnalyticsHelper.getAnalyticsUuid())
        for ((k, v) in fields) base.put(k, v)
        val recordResponse = e_2.m(REPORT_RECORD_URL, base.toString()) ?: return@withContext false
        val recordCode = JSONObject(recordResponse).opt("retCode")?.toString() ?: ""
        recordCode == "1"
    }
}
