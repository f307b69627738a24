/*
 * OkHttp interceptor that adds os and appVersion headers to each outgoing request and replaces its
 * User-Agent with one built from device and app details.
 */
package app.network

import android.os.Build
import com.sysalor.quickart.App
import java.util.regex.Pattern
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val builder: Request.Builder = original.newBuilder()
        builder.addHeader("os", "android")
        builder.addHeader("appVersion", "4.4.5.0")
        // Removed first because addHeader appends, which would otherwise leave two User-Agent
        // values.
        builder.removeHeader("User-Agent")
        // The model is scanned for runs of allowed characters, such as letters, digits,
        // whitespace, dots, semicolons and slashes. The runs are joined with nothing between them,
        // and a run that is exactly one space is dropped. So "Pixel 7" stays whole, while "X_ _Y"
        // becomes "XY".
        builder.addHeader(
            "User-Agent",
            "GOOGLEPLAY/${App.app.applicationInfo.packageName}/4.4.5.0 (Linux; U; Android ${Build.VERSION.RELEASE}; ${
                // Keep only the header-safe parts of the device model
                (Pattern.compile("[a-zA-Z0-9-\\s\\.;/]+")
                    .matcher(Build.MODEL)
                    .let {
                        val sb = StringBuilder()
                        var start = 0
                        while (it.find(start)) {
                            val group: String = it.group()
                            if (group != " ") {
                                sb.append(group)
                            }
                            start = it.end()
                            if (start >= Build.MODEL.length) {
                                break
                            }
                        }
                        sb.toString()
                    })
            }/${Build.BRAND})"
        )
        return chain.proceed(builder.build())
    }
}
