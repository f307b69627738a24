/*
 * Stores a trimmed prompt in a local SQLite text_history table that keeps about 20 rows. The table
 * is created on demand, and the oldest row is evicted when the table is full and the prompt is
 * new. The insert relies on the UNIQUE content constraint to skip repeats. Any database error is
 * caught by runCatching and is not reported.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import java.util.Date
import history.TextHistoryStore

private suspend fun NativeAiVideoFragment.saveTextHistory(appCtx: Context, prompt: String) {
    val content = prompt.trim()
    // Blank prompts are skipped, and the rest are stored trimmed; for example, "  cat " is saved
    // as "cat".
    if (content.isBlank()) return
    val dbFile = TextHistoryStore.getDatabaseFile(appCtx)
    runCatching {
        // use closes the database even when a statement throws.
        SQLiteDatabase.openOrCreateDatabase(dbFile, null).use { db: SQLiteDatabase ->
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS text_history (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    content TEXT NOT NULL UNIQUE,
                    createDate TEXT
                )
                """.trimIndent()
            )
            // The count is taken before eviction. With 20 rows and a new prompt, one row is
            // deleted and the insert brings the count back to 20.
            val count = db.rawQuery("SELECT COUNT(*) FROM text_history", null).use { c: android.database.Cursor ->
                if (c.moveToFirst()) c.getInt(0) else 0
            }
            val exists = db.rawQuery(
                "SELECT 1 FROM text_history WHERE content = ? LIMIT 1",
                arrayOf(content)
            ).use { c: android.database.Cursor -> c.moveToFirst() }
            // At 20 rows the lowest id is removed first. A duplicate prompt evicts no row,
            // because INSERT OR IGNORE then adds nothing.
            if (count >= 20 && !exists) {
                db.execSQL(
                    "DELETE FROM text_history WHERE id = (" +
                        "SELECT id FROM text_history ORDER BY id ASC LIMIT 1" +
                        ")"
                )
            }
            db.compileStatement(
                "INSERT OR IGNORE INTO text_history (content, createDate) VALUES (?, ?)"
            ).use { stmt: SQLiteStatement ->
                stmt.bindString(1, content)
                // createDate is the current time, formatted with the store's shared date format.
                stmt.bindString(2, TextHistoryStore.dateFormat.format(Date()))
                stmt.executeInsert()
            }
        }
    }
}
