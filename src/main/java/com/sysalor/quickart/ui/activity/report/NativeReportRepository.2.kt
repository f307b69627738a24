package com.sysalor.quickart.ui.activity.report

import android.content.Context
import android.os.Build
import android.text.TextUtils

import share.intent.AppContext

import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.utils.AnalyticsHelper
import com.sysalor.quickart.utils.AppHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds request data for the report endpoints; network calls go to Dispatchers.IO.
 */
class NativeReportRepository(val context: Context) {

    companion object {
        val UPLOAD_TOKEN_URL = "https://stats.service.example/vsAnalytics/1.0.1/qiniu/getUploadToken.html?osType=1"

        val REPORT_RECORD_URL =
            "https://stats.service.example/vsAnalytics/1.0.1/feedbackRecordClient/reportFeedBackRecord.html?osType=1"

        val REPORT_TYPE_LIST_URL =
            "https://stats.service.example/vsAnalytics/1.0.1/feedbackRecordClient/getReportTypeList.html?osType=1"

        /**
         * One multipart/form-data field: boundary line, disposition header, a blank line, then the
         * value, with CRLF line endings as multipart requires.
         */
        fun buildFormPart(boundary: String, name: String, value: String): String {
            return "--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n"
        }
    }

    /**
     * Falls back to AppHelper's country when the locale has none, so the tag always has two parts,
     * e.g. "en-US".
     */
    fun getLocaleTag(): String {
        val lang = LanguageUtils.getLocale(context).language
        val locale = LanguageUtils.getLocale(context)
        val country = if (TextUtils.isEmpty(locale.country)) {
            AppHelper.getCountry2(context)
        } else {
            locale.country
        }
        return "$lang-$country"
    }

    @Throws(JSONException::class)
    fun buildRequestJson(
    ): JSONObject {
        return JSONObject().apply {
            put("pkgName", AppHelper.getPackageName(context))
            put("uuid", AnalyticsHelper.getAnalyticsUuid())
            put("appId", "YOUR_APP_ID")
            // Boolean sent as the string "true" or "false".
            put("isVip", AppContext.getInstance().isVip().toString())
            put("lang", LanguageUtils.getLocale(context).language)

            put("channelName", "GOOGLE_PLAY")
            put("appVersion", AppHelper.getVersionName(context))
            put("version", "61")
            // Wall-clock milliseconds at the time the request is built, sent as a string.
            put("appTime", System.currentTimeMillis().toString())
            put("versionName", AppHelper.getVersionName(context))
            put("deviceUuid", AppHelper.getDeviceIdentifierKey())
            put("phoneModel", Build.MODEL)
            put("osVersion", Build.VERSION.RELEASE)
        }
    }

    /**
     * Moves the blocking request off the caller's thread; the outcome comes back as a Result, not
     * an exception.
     */
    suspend fun sendAppeal(): Result<Unit> = withContext(Dispatchers.IO) {
        sendAppealRequest(this@NativeReportRepository)
    }

    suspend fun submitFeedback(feedbackText: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            submitFeedbackRequest(feedbackText, this@NativeReportRepository)
        }
}
