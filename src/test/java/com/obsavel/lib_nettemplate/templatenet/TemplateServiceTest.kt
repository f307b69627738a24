package com.obsavel.lib_nettemplate.templatenet

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obsavel.libgeneral.EnToolMmkv
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.TemplateServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TemplateServiceTest {
    private val server = TemplateServer(0)

    @Before
    fun start() {
        server.start()
        System.setProperty("quickart.template.url", server.url())
        EnToolMmkv.init(ApplicationProvider.getApplicationContext())
    }

    @After
    fun stop() {
        System.clearProperty("quickart.template.url")
        server.stop()
    }

    @Test
    fun uploadedSpeechComesBackAsTimedCaptions() = runBlocking {
        // 1 s tone, 1 s silence, 1 s tone
        val audio = File.createTempFile("speech", ".m4a")
        val p = ProcessBuilder(
            "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
            "sine=frequency=440:duration=1,apad=pad_dur=1[a];sine=frequency=660:duration=1[b];[a][b]concat=n=2:v=0:a=1",
            audio.path,
        ).inheritIO().start()
        assertEquals(0, p.waitFor())

        assertTrue(TemplateService.getUrl("v4/getUuid").startsWith(server.url()))
        assertTrue(TemplateService.updateServiceUUID(false))
        assertTrue(NetTemplatePref.netTemplateUUID.isNotEmpty())
        val progress = ArrayList<Int>()
        val result = TemplateService.upload(
            "com.sysalor.quickart", audio.path, TemplateService.VIP_PRIORITY,
            object : ProgressListener { override fun OnProgress(values: Int) { progress.add(values) } },
            15, "en", false,
        )

        assertEquals(ErrorCode.SUCCESS, result.errorCode)
        val utterances = JSONObject(result.contentPath!![0]!!).getJSONArray("utterances")
        assertEquals(2, utterances.length())
        assertEquals(0, utterances.getJSONObject(0).getInt("start_time"))
        assertEquals(2000.0, utterances.getJSONObject(1).getInt("start_time").toDouble(), 150.0)
        // progress moves by the step and stops growing past 40 (one "wait" answer on the way)
        assertEquals(listOf(0, 15, 30, 45), progress)
    }

    @Test
    fun aMissingFileIsAServerError() = runBlocking {
        assertTrue(TemplateService.updateServiceUUID(false))
        val result = TemplateService.upload(
            "com.sysalor.quickart", "/nonexistent/a.m4a", TemplateService.NORMAL_PRIORITY, null, 10, "en", false,
        )
        assertEquals(ErrorCode.SERVER_IN_ERROR, result.errorCode)
        assertEquals(null, result.contentPath)
    }
}
