package com.sysalor.did

import com.sysalor.quickart.testing.StartRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.startFromLauncher
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.AiServer
import stubs.server.MaterialServer
import stubs.server.MusicServer
import stubs.server.PointsServer
import java.io.File

/**
 * The did program's start command (README, "The second program": mvn -B test -Dtest=DidStartProgram),
 * as StartProgram is the first program's: the server stand-ins it reaches (AI, material, music, pay)
 * run on this machine and the did.* settings point it at them; its Application (com.sysalor.did.App)
 * comes up after the manifest's content providers, then its launcher did.MainActivity from a
 * MAIN/LAUNCHER intent registers its plugins on the Flutter engine stand-in. The screen is saved as
 * target/start-did/01-MainActivity.png, its texts printed, and one call from Dart shows the plugins
 * answering.
 */
@RunWith(StartRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DidStartProgram {

    companion object {
        private lateinit var ai: AiServer
        private lateinit var material: MaterialServer
        private lateinit var music: MusicServer
        private lateinit var pay: PointsServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            ai = AiServer(0).also { it.start() }
            material = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
            music = MusicServer(0).also { it.start() }
            pay = PointsServer(0).also { it.start() }
            System.setProperty("did.ai.url", ai.url())
            System.setProperty("did.ai.publicKey", ai.publicKey())
            System.setProperty("did.material.url", material.url())
            System.setProperty("did.music.url", music.url())
            System.setProperty("did.pay.url", pay.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            listOf("did.ai.url", "did.ai.publicKey", "did.material.url", "did.music.url", "did.pay.url").forEach { System.clearProperty(it) }
            ai.stop()
            material.stop()
            music.stop()
            pay.stop()
        }
    }

    @Test
    fun start() = startFromLauncher(MainActivity::class.java, MainActivity::class.java, File("target/start-did")) {
        println("   app_plugin isVip, called from Dart: ${(it as MainActivity).callFromDart("app_plugin", "isVip")}")
    }
}
