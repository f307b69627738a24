package com.sysalor.quickart.ui.activity.aivideo

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import history.TextHistoryStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** One saved prompt of the AI video tab, as the history sheet lists it. */
data class NativeAiVideoHistoryItem(val id: String, val content: String, val createDate: String)

/** The AI video tab's prompt history: the text_history table the tab saves each prompt into. */
object AiVideoHistoryRepository {

    private const val CREATE =
        "CREATE TABLE IF NOT EXISTS text_history (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    content TEXT NOT NULL UNIQUE,\n    createDate TEXT\n)"

    private fun <T> withDb(context: Context, block: (SQLiteDatabase) -> T): T =
        SQLiteDatabase.openOrCreateDatabase(TextHistoryStore.getDatabaseFile(context), null).use { db ->
            db.execSQL(CREATE)
            block(db)
        }

    /** The newest 20 prompts, newest first; empty when the history cannot be read. */
    suspend fun getHistoryItems(context: Context): List<NativeAiVideoHistoryItem> = withContext(Dispatchers.IO) {
        runCatching {
            withDb(context) { db ->
                db.query("text_history", arrayOf("id", "content", "createDate"), null, null, null, null, "createDate DESC, id DESC", "20").use { c ->
                    buildList { while (c.moveToNext()) add(NativeAiVideoHistoryItem(c.getInt(0).toString(), c.getString(1) ?: "", c.getString(2) ?: "")) }
                }
            }
        }.getOrDefault(emptyList())
    }

    /** Deletes the prompts with these ids; failures leave the history as it was. */
    suspend fun deleteVideoGenTasks(context: Context, ids: List<String>) = withContext(Dispatchers.IO) {
        runCatching {
            withDb(context) { db -> ids.forEach { db.delete("text_history", "id = ?", arrayOf(it)) } }
        }
        Unit
    }
}
