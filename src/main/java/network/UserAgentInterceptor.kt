/*
 * Rewrites every outgoing request's headers before passing it down the chain. It adds fixed os and
 * appVersion headers. It then drops any existing User-Agent and replaces it with one built from
 * the package name, Android release, a filtered device model and the brand.
 */
package network

import android.os.Build

import java.util.regex.Pattern

import okhttp3.Interceptor
import okhttp3.Response

import share.intent.AppContext

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader("os", "android")
        builder.addHeader("appVersion", "4.3.6.0")
        builder.removeHeader("User-Agent")

        val packageName = AppContext.getContext().getApplicationInfo().packageName
        val androidVersion = Build.VERSION.RELEASE
        val rawModel = Build.MODEL
        // find(i) resets the matcher and searches from index i, and the matched runs of allowed
        // characters are joined together. For a model "AB-12 (X)", the first match is "AB-12 " and
        // i becomes 6; the next match is "X" and i becomes 8, and no further match ends the loop,
        // giving "AB-12 X".
        val matcher = Pattern.compile("[a-zA-Z0-9-\\s\\.;/]+").matcher(rawModel)
        val deviceModelBuilder = StringBuilder()
        var i = 0
        while (matcher.find(i)) {
            val group = matcher.group()
            if (group != " ") {
                deviceModelBuilder.append(group)
            }
            i = matcher.end()
            if (i >= rawModel.length) break
        }
        val modelClean = deviceModelBuilder.toString()
        val brand = Build.BRAND

        // The version string here must match the appVersion header added above.
        val ua = "GOOGLEPLAY/" + packageName + "/4.3.6.0 (Linux; U; Android " + androidVersion + "; " +
                modelClean + "/" + brand + ")"
        builder.addHeader("User-Agent", ua)

        return chain.proceed(builder.build())
    }
}
