/*
 * Forwards each request down the chain unchanged, reading the clock before and after, and returns
 * the response as is.
 */
package network

import okhttp3.Interceptor
import okhttp3.Response

class TimingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        System.currentTimeMillis()
        val response = chain.proceed(chain.request())
        System.currentTimeMillis()

        return response
    }
}
