package com.sysalor.quickart.server.ai

import androidx.test.core.app.ApplicationProvider
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiRequestHelper
import com.sysalor.quickart.App
import com.sysalor.quickart.testing.AppTestRunner
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.AiServer

/** App.onCreate starts the AI library (AiServiceSetup.initialize → AIServiceLib.init). */
@RunWith(AppTestRunner::class)
class AiServiceSetupTest {
    companion object {
        private lateinit var server: AiServer

        // Before the App of the test is created: its start reads the settings.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = AiServer(0).also { it.start() }
            System.setProperty("quickart.ai.url", server.url())
            System.setProperty("quickart.ai.publicKey", server.publicKey())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("quickart.ai.url")
            System.clearProperty("quickart.ai.publicKey")
        }
    }

    @Test
    fun appStartPointsTheAiLibraryAtTheServer() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end &&
            !(runCatching { AIServiceLib.context }.getOrNull() === app && AiRequestHelper.publicKey == server.publicKey())
        ) Thread.sleep(20)
        assertSame(app, AIServiceLib.context)
        assertEquals(server.url(), AIServiceLib.baseUrl)
        assertEquals(server.publicKey(), AiRequestHelper.publicKey)
        assertEquals("GOOGLEPLAY", AIServiceLib.channelName)
        assertTrue(AIServiceLib.isEnabled)
    }
}
