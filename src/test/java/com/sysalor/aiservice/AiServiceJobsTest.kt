package com.sysalor.aiservice

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import com.sysalor.aiservice.repository.multipart.energy.CancelTaskMultipart
import com.sysalor.aiservice.repository.multipart.energy.EnhanceSupperMultipartImpl
import com.sysalor.aiservice.repository.volcano.EngineRepository
import com.sysalor.quickart.server.ai.AiServiceSetup
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.sysalor.quickart.testing.AppTestRunner
import org.robolectric.annotation.Config
import stubs.server.AiServer
import java.io.File

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class AiServiceJobsTest {
    private lateinit var server: AiServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = AiServer(0).also { it.start() }
        System.setProperty("quickart.ai.url", server.url())
        System.setProperty("quickart.ai.publicKey", server.publicKey())
        // A device always has an android id; the request's uuId is made from it.
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        AiServiceSetup.initialize(app)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.ai.url")
        System.clearProperty("quickart.ai.publicKey")
    }

    private fun image(): Bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.RED)
    }

    @Test
    fun setupPointsTheLibraryAtTheServer() {
        assertEquals(server.url(), AIServiceLib.baseUrl)
        assertEquals(server.publicKey(), AiRequestHelper.publicKey)
        assertTrue(AIServiceLib.isEnabled)
        assertEquals(app, AIServiceLib.context)
    }

    @Test
    fun jobUploadsPollsAndDownloadsTheResult() = runBlocking {
        val progress = mutableListOf<String>()
        AIServiceLib.setEngineCallback { _, code -> progress += code }
        val options = AiServiceOptions(timeout = 30_000)
        val job = EnhanceSupperMultipartImpl(image(), "1", "P1", "ai_enhance", options)

        val result = EngineRepository.instance.startService("v5/increase", options, job)

        assertEquals(ResultCode.success, result.errorCode)
        val local = File(result.contentPath)
        assertTrue(local.isFile && local.path.startsWith(app.filesDir.path))
        assertEquals(listOf("1001", "1002", "1003"), progress)
    }

    @Test
    fun cancelledJobEndsWithTheServerCode() = runBlocking {
        val options = AiServiceOptions(timeout = 30_000)
        val running = async {
            EngineRepository.instance.startService("v5/increase", options,
                EnhanceSupperMultipartImpl(image(), "1", "P1", "ai_enhance", options))
        }
        repeat(200) { if (server.lastJobKey() == null) delay(50) }
        val cancel = CancelTaskMultipart().apply {
            config = AiServiceConfig()
            fileId = server.lastJobKey()
        }
        assertEquals(0, ServiceApis.cancelTask(cancel)?.code)
        assertEquals(410, running.await().errorCode)
    }

    @Test
    fun bucketUploadStoresTheBytesAtThePresignedAddress() = runBlocking {
        val bytes = byteArrayOf(1, 2, 3, 4)
        val url = BucketUploader.uploadJpegByteArray(AiFunAction.IMAGE_TO_VIDEO2.functionTag(), bytes)
        assertTrue(url.startsWith(server.url()))
        assertArrayEquals(bytes, server.bucketObject(url))
    }

    @Test
    fun timeoutAndServiceOffAreReportedAsCodes() = runBlocking {
        val short = AiServiceOptions(timeout = 500)
        val slow = EngineRepository.instance.startService("v5/increase", short,
            EnhanceSupperMultipartImpl(image(), "1", "P1", "ai_enhance", short))
        assertEquals(ResultCode.timeout, slow.errorCode)

        AIServiceLib.isEnabled = false
        val off = EngineRepository.instance.startService("v5/increase", short,
            EnhanceSupperMultipartImpl(image(), "1", "P1", "ai_enhance", short))
        assertEquals(ResultCode.otherError, off.errorCode)
    }
}
