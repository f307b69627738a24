package app.common

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudioRecordTest {

    @Test
    fun recordLeftInTheFormerVersionsDatabaseIsRead() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The former (Flutter) version kept its works in app_flutter/viddo.db.
        val file = File(context.applicationInfo.dataDir, "app_flutter/viddo.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL(
                "CREATE TABLE studio (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, preview TEXT, path TEXT, " +
                    "insertTime INTEGER, duration TEXT, resultStatus INTEGER, costPoints INTEGER, aiType TEXT, content TEXT, " +
                    "materialId INTEGER, dataKey TEXT, downloadUrl TEXT, configJson TEXT, errorCode INTEGER, isRisk INTEGER, " +
                    "ratio REAL, isNew INTEGER, bgSourcePath TEXT, materialPath TEXT, moderationRewriteText TEXT, " +
                    "moderationRetryAttempted INTEGER)"
            )
            db.execSQL(
                "INSERT INTO studio (type, path, insertTime, duration, resultStatus, costPoints, aiType, content, " +
                    "materialId, dataKey, isRisk, ratio, isNew) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                arrayOf<Any>(2, "/works/v.mp4", 1700000000000L, "00:05", 0, 30, "aiImageToVideo5", "a cat", 12, "k1", 0, 0.5625, 1)
            )
        }

        val work = AbstractJsonDecoder.loadStudioRecord(context, 1)!!
        assertEquals("/works/v.mp4", work.path)
        assertEquals("aiImageToVideo5", work.aiType)
        assertEquals(30, work.costPoints)
        assertEquals(0.5625, work.ratio, 0.0)
        assertTrue(work.isNew)
        // Columns the old row left empty read as empty text.
        assertEquals("", work.preview)
        assertNull(AbstractJsonDecoder.loadStudioRecord(context, 2))
    }
}
