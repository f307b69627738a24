package history

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** Where the AI video tab keeps its prompt history (table text_history). */
object TextHistoryStore {

    /** createDate format; the first ten characters are the day the history sheet groups by. */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun getDatabaseFile(context: Context): File =
        context.getDatabasePath("text_history.db").also { it.parentFile?.mkdirs() }
}
