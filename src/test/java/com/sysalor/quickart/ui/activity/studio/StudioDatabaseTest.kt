package com.sysalor.quickart.ui.activity.studio

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudioDatabaseTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun insertedWorkGoesThroughQueueAndResultToTheNewBadge() {
        val id = StudioDatabase.insertRecordFromParams(app, "5", mapOf("aiType" to "aiTextToVideo3", "content" to "a cat", "points" to 20, "ratio" to "9:16"))
        assertTrue(id > 0)
        var work = StudioDatabase.queryById(app, id)!!
        assertEquals(1, work.resultStatus)
        assertEquals(2, work.type)
        assertEquals(9.0 / 16, work.ratio, 1e-9)
        assertEquals("a cat", work.content)

        StudioDatabase.queueStudioData(app, id)
        val queued = StudioDatabase.queryQueued(app)
        assertEquals(listOf(id), queued.map { it.first })
        assertEquals("aiTextToVideo3", queued[0].second["aiType"])

        assertEquals(0, StudioDbHelper.countNewPending(app))
        StudioDbHelper.withTable(app) { db -> StudioDatabase.updateSuccess(db, id, mapOf("path" to "/r/v.mp4", "resultType" to "video")) }
        work = StudioDatabase.queryById(app, id)!!
        assertEquals(0, work.resultStatus)
        assertEquals("/r/v.mp4", work.displayPath)
        assertEquals(1, StudioDbHelper.countNewPending(app))
        StudioDatabase.clearNewFlagByPath(app, "/r/v.mp4")
        assertEquals(0, StudioDbHelper.countNewPending(app))
    }

    @Test
    fun pagesAreNewestFirstAndRiskyWorksAreNotVisible() {
        val ids = (1..5).map { StudioDatabase.insertRecordFromParams(app, "", mapOf("aiType" to "aiTextToImage")) }
        assertEquals(ids.reversed().take(2), StudioDatabase.queryPage(app, 0, 2).map { it.id })
        assertEquals(listOf(ids[0]), StudioDatabase.queryPage(app, 2, 2).map { it.id })
        assertTrue(StudioDatabase.queryPage(app, 0, 2).all { it.isAiImageWork })

        StudioDbHelper.withTable(app) { db -> StudioDatabase.updateFailure(db, ids[1], mapOf("errorCode" to 1, "isRisk" to true)) }
        assertEquals(4, StudioDatabase.queryVisibleRecords(app).size)
        assertTrue(StudioDatabase.resetModerationRewrite(app, ids[1]))
        val retried = StudioDatabase.queryById(app, ids[1])!!
        assertTrue(retried.moderationRetryAttempted)
        assertFalse(retried.isRisk)

        StudioDatabase.deleteById(app, ids[4])
        assertEquals(4, StudioDatabase.countRecords(app))
    }

    @Test
    fun olderTableGetsTheMissingColumns() {
        val file = File(app.applicationInfo.dataDir, "app_flutter/viddo.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE studio (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, preview TEXT, path TEXT, insertTime INTEGER, duration TEXT, resultStatus INTEGER, costPoints INTEGER, aiType TEXT, content TEXT, materialId INTEGER, dataKey TEXT, downloadUrl TEXT, configJson TEXT)")
            db.execSQL("INSERT INTO studio (type, path, resultStatus, insertTime) VALUES (1, '/old.png', 0, 1)")
        }
        val old = StudioDatabase.queryPage(app, 0, 10).single()
        assertEquals("/old.png", old.path)
        assertFalse(old.moderationRetryAttempted)
        assertTrue(StudioDatabase.updateConfigJson(app, old.id, mapOf("prompt" to "new text")))
        assertEquals("new text", StudioDatabase.queryById(app, old.id)!!.content)
    }

    @Test
    fun jobStagesAreRecordedOnTheWorkUntilItsResultOrFailure() {
        val done = StudioDatabase.insertRecordFromParams(app, "5", mapOf("aiType" to "aiTextToVideo3"))
        StudioDatabase.saveResult(app, done, mapOf("resultStatus" to 1, "workerId" to "w1", "previewPath" to "/ref.jpg"))
        assertEquals("/ref.jpg", StudioDatabase.queryById(app, done)!!.preview)
        StudioDatabase.saveResult(app, done, mapOf("resultStatus" to 2, "mck_key" to "task-7", "workerId" to "w1"))
        assertEquals("task-7", StudioDatabase.queryById(app, done)!!.dataKey)
        StudioDatabase.saveResult(app, done, mapOf("resultStatus" to 3, "downloadUrl" to "http://h/v.mp4", "workerId" to "w1"))
        StudioDatabase.saveResult(app, done, mapOf("resultStatus" to 0, "path" to "/r/v.mp4", "downloadUrl" to "http://h/v.mp4"))
        val work = StudioDatabase.queryById(app, done)!!
        assertEquals(0, work.resultStatus)
        assertEquals("/r/v.mp4", work.path)
        assertEquals("http://h/v.mp4", work.downloadUrl)

        val refused = StudioDatabase.insertRecordFromParams(app, "5", mapOf("aiType" to "aiTextToVideo3"))
        StudioDatabase.saveResult(app, refused, mapOf("resultStatus" to 4, "errorCode" to 54100, "isRisk" to true))
        val failed = StudioDatabase.queryById(app, refused)!!
        assertEquals(4, failed.resultStatus)
        assertEquals(54100, failed.errorCode)
        assertTrue(failed.isRisk)
        assertEquals(listOf(done), StudioDatabase.queryVisibleRecords(app).map { it.id })
    }
}
