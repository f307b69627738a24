/*
 * Requests config for a language through MaterialApi on the io scheduler and hands the result to a
 * RefreshCacheCallback built for that language. The Context overload first resolves the language
 * from the default locale code.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.server.api.material.MaterialApi
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.Locale

class NativeOperationManager {
    companion object {
        @Volatile
        var refreshing: Boolean = false

        val instance: NativeOperationManager = NativeOperationManager()

        @JvmStatic
        fun optStringOrEmpty(key: String, json: JSONObject): String {
            // isNull covers both a missing key and a JSON null value, so neither comes back as the
            // text null.
            return if (json.isNull(key)) {
                ""
            } else {
                json.optString(key)
            }
        }
    }

    fun refreshCache(context: Context) {
        runCatching {
            val language = LanguageUtils.resolveLanguage(context, Locale.getDefault().language)
            refreshCache(language)
        }
    }

    fun refreshCache(language: String) {
        runCatching {
            // Request errors go to an empty consumer and setup errors are caught by runCatching,
            // so a failed refresh is silently dropped.
            MaterialApi.requestConfigByLanguage(language).subscribeOn(Schedulers.io()).subscribe(
                FunctionConsumer(RefreshCacheCallback(language)),
                FunctionConsumer<Throwable> { }
            )
        }
    }
}
