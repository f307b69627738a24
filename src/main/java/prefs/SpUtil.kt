package prefs

import android.content.Context
import com.sysalor.aiservice.AIServiceLib

/** The AI service library's own preferences file. */
object SpUtil {
    private fun prefs() = AIServiceLib.context.getSharedPreferences("ai_service", Context.MODE_PRIVATE)

    fun putLong(key: String, value: Long) {
        prefs().edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defaultValue: Long): Long = prefs().getLong(key, defaultValue)
}
