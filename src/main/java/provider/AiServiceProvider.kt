package provider

import com.sysalor.aiservice.api.AiServiceApi
import com.sysalor.net.RetrofitClient

/** Hands out the Retrofit service of the AI server (built for the current base URL). */
class AiServiceProvider private constructor() {

    fun getService(): AiServiceApi = RetrofitClient.instance.create(AiServiceApi::class.java)

    companion object {
        private val provider by lazy { AiServiceProvider() }

        @JvmStatic
        fun getInstance(): AiServiceProvider = provider
    }
}
