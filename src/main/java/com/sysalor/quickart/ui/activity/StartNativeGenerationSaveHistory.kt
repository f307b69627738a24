/*
 * Stores a trimmed prompt in the SQLite text_history table. It opens or creates the database file,
 * makes sure the table exists, trims the table toward 20 rows, then inserts the prompt once. Any
 * failure is silently ignored.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import history.TextHistoryStore
import java.util.Date

internal suspend fun startNativeGenerationSaveHistory(appCtx: Context, prompt: String) {
    val content = prompt.trim()
    // Blank or whitespace-only prompts return before the database is opened.
    if (content.isBlank()) return
    val file = TextHistoryStore.getDatabaseFile(appCtx)
    try {
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        db.use {
            it.execSQL(
                """
CREATE TABLE IF NOT EXISTS text_history (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    content TEXT NOT NULL UNIQUE,
    createDate TEXT
)
""".trimIndent()
            )
            // The row count is read before inserting and stays 0 if the cursor has no row.
            var currentCount = 0
            it.rawQuery("SELECT COUNT(*) FROM text_history", null).use { cursor ->
                if (cursor.moveToFirst()) currentCount = cursor.getInt(0)
            }
            // Keep the history bounded by dropping the oldest entry
            if (currentCount >= 20) {
                // NOT EXISTS skips the delete when the prompt is already stored. With 20 rows and
                // a repeated prompt, nothing is deleted or inserted. A new prompt removes one row
                // and adds one, leaving 20.
                it.execSQL(
                    "DELETE FROM text_history WHERE id = (SELECT id FROM text_history ORDER BY id ASC LIMIT 1) AND NOT EXISTS (SELECT 1 FROM text_history WHERE content = ?)",
                    arrayOf<Any?>(content)
                )
            }
            // UNIQUE on content plus OR IGNORE means a repeated prompt is not stored again, and the
            // oldest row is kept in that case.
            it.compileStatement("INSERT OR IGNORE INTO text_history (content, createDate) VALUES (?, ?)").use { statement ->
                statement.bindString(1, content)
                statement.bindString(2, TextHistoryStore.dateFormat.format(Date()))
                statement.executeInsert()
            }
        }
    } catch (_: Throwable) {
    }
}
