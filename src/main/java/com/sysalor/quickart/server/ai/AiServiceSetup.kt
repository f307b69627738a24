package com.sysalor.quickart.server.ai

import android.content.Context
import com.sysalor.aiservice.AIServiceLib

/**
 * Starts the AI service library for the app (App.onCreate): app id, server, channel and the state
 * listener that follows every job.
 */
object AiServiceSetup {
    /** The AI server; -Dquickart.ai.url points it at a local stand-in. */
    val baseUrl: String
        get() = System.getProperty("quickart.ai.url")?.let { if (it.endsWith("/")) it else "$it/" }
            ?: "https://ai-service.example/"

    /** The server's RSA public key for the signed parameters; empty keeps the built-in one. */
    private val publicKey: String
        get() = System.getProperty("quickart.ai.publicKey") ?: ""

    private const val APP_ID = "quickart"
    private const val CHANNEL = "GOOGLEPLAY"
    private const val SKY_MODEL = "sky_segment.model"

    @JvmStatic
    fun initialize(context: Context) {
        val app = context.applicationContext ?: context
        AIServiceLib.init(
            app,
            APP_ID,
            baseUrl,
            publicKey,
            CHANNEL,
            SKY_MODEL,
            true,
            { name: String, state: String -> AiServiceSdkHolder.stateListener.invoke(name, state) },
        )
    }
}
