package com.sysalor.quickart.ui.activity.aivideo

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import history.TextHistoryStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.sysalor.quickart.testing.runMainUntil
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeAiVideoHistorySheetTest {

    private fun seed(context: Context, vararg prompts: Pair<String, String>) {
        SQLiteDatabase.openOrCreateDatabase(TextHistoryStore.getDatabaseFile(context), null).use { db ->
            db.execSQL("CREATE TABLE IF NOT EXISTS text_history (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL UNIQUE, createDate TEXT)")
            prompts.forEach { (text, date) -> db.execSQL("INSERT INTO text_history (content, createDate) VALUES (?, ?)", arrayOf(text, date)) }
        }
    }

    private fun rows(list: RecyclerView): List<LinearLayout> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<LinearLayout>()
    }

    /** Lets the sheet's IO work finish and its main-thread continuation run. */
    private fun settle(done: () -> Boolean) = runMainUntil(30_000, done = done)

    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun oldPromptsAreListedNewestFirstAndCanBeCopiedDeletedAndUsed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val context = ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents)
        seed(context, "a cat surfing" to "2026-12-01 10:00:00", "a dog skiing" to "2026-12-02 10:00:00")
        val used = ArrayList<String>()
        val sheet = NativeAiVideoHistorySheet(context) { used.add(it.content) }
        sheet.show()
        val list = findList(sheet.window!!.decorView)!!
        settle { rows(list).size == 2 }

        var shown = rows(list)
        assertEquals(listOf("a dog skiing", "a cat surfing"), shown.map { ((it.getChildAt(0) as LinearLayout).getChildAt(0) as TextView).text.toString() })

        shown[0].getChildAt(1).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("a dog skiing", clip.getItemAt(0).text.toString())

        shown[0].getChildAt(2).performClick()
        settle { rows(list).size == 1 }
        shown = rows(list)
        assertEquals(1, shown.size)
        assertEquals(listOf("a cat surfing"), runBlocking { AiVideoHistoryRepository.getHistoryItems(context) }.map { it.content })

        shown[0].performClick()
        assertEquals(listOf("a cat surfing"), used)
        assertFalse(sheet.isShowing)
    }
}
