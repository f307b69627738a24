package config

import com.sysalor.aiservice.AIServiceLib
import java.io.File

/** Where the AI service lives and where its downloaded results go. */
object AppConfig {
    /** The AI server's base URL, as AIServiceLib.init set it (ends with '/'). */
    val baseUrl: String
        get() = AIServiceLib.baseUrl

    /** Results are downloaded below the app's files directory. */
    fun getDownloadRoot(): File = File(AIServiceLib.context.filesDir, "aiservice")
}
