/*
 * Deletes one history row by id from the local SQLite file, then reloads up to 20 of the newest
 * rows on the IO dispatcher. It rebuilds the sheet's adapter list with a header before each new
 * day. The delete runs synchronously on the calling thread. The reload runs in the sheet's
 * coroutine scope and switches between the list and the empty view.
 */
package com.sysalor.quickart.ui.activity.aivideo

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import history.HistoryEntryItem
import history.HistoryHeaderItem
import history.TextHistory
import history.TextHistoryStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HistoryDeleteAction(
    private val context: Context,
    private val sheet: NativeAiVideoHistorySheet,
) : (TextHistory) -> Unit {
    override fun invoke(entry: TextHistory) {
        // Remove the entry from the local history database; failures are ignored.
        val file = TextHistoryStore.getDatabaseFile(context)
        runCatching {
            SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
                db.execSQL("CREATE TABLE IF NOT EXISTS text_history (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    content TEXT NOT NULL UNIQUE,\n    createDate TEXT\n)")
                db.delete("text_history", "id = ?", arrayOf(entry.id.toString()))
            }
        }
        // Reload the list, grouped under one header per day.
        sheet.scope.launch {
            val rows = withContext(Dispatchers.IO) {
                val dbFile = TextHistoryStore.getDatabaseFile(sheet.context)
                runCatching {
                    SQLiteDatabase.openOrCreateDatabase(dbFile, null).use { db ->
                        db.execSQL("CREATE TABLE IF NOT EXISTS text_history (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    content TEXT NOT NULL UNIQUE,\n    createDate TEXT\n)")
                        db.query("text_history", arrayOf("id", "content", "createDate"), null, null, null, null, "createDate DESC", "20").use { c ->
                            buildList { while (c.moveToNext()) add(TextHistory(c.getInt(0), c.getString(1) ?: "", c.getString(2) ?: "")) }
                        }
                    }
                }.getOrDefault(emptyList())
            }
            val items = sheet.adapter.items
            items.clear()
            var last = ""
            for (row in rows) {
                // Rows arrive sorted by createDate descending, so rows from the same day sit next
                // to each other and one header per run is enough. A blank createDate gives the key
                // "", which equals the initial last, so leading rows with no date get no header.
                val day = row.createDate.take(10)
                if (day != last) {
                    last = day
                    items.add(HistoryHeaderItem(day))
                }
                items.add(HistoryEntryItem(row))
            }
            // A full refresh is used because the item list was replaced wholesale rather than
            // edited in place.
            sheet.adapter.notifyDataSetChanged()
            val has = rows.isNotEmpty()
            sheet.list.visibility = if (has) View.VISIBLE else View.GONE
            sheet.emptyView.visibility = if (has) View.GONE else View.VISIBLE
        }
    }
}
