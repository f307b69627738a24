package com.sysalor.quickart

import com.sysalor.quickart.testing.StartRunner
import com.sysalor.quickart.testing.startFromLauncher
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.SplashActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import stubs.server.AiServer
import stubs.server.MaterialServer
import stubs.server.PointsServer
import java.io.File

/**
 * The start command (README, "Starting the program": mvn -B test -Dtest=StartProgram). It does the
 * host's part and no more: the server stand-ins run on this machine and the -D settings point the
 * app at them; Robolectric creates the manifest's Application (App) after the manifest's content
 * providers (StartRunner); the LAUNCHER activity is built from a MAIN/LAUNCHER intent and the
 * screens are followed as the system does (walkScreens: PNGs in target/start, texts printed, Back
 * on a screen that waits on the user). A first run without VIP ends at the main screen; the run
 * fails when it doesn't get there.
 */
@RunWith(StartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    companion object {
        private lateinit var points: PointsServer
        private lateinit var ai: AiServer
        private lateinit var material: MaterialServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            points = PointsServer(0).also { it.start() }
            ai = AiServer(0, points).also { it.start() }
            material = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
            System.setProperty("quickart.points.url", points.url())
            System.setProperty("quickart.ai.url", ai.url())
            System.setProperty("quickart.ai.publicKey", ai.publicKey())
            System.setProperty("quickart.material.url", material.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            points.stop()
            ai.stop()
            material.stop()
        }
    }

    @Test
    fun start() = startFromLauncher(SplashActivity::class.java, NativeMainActivity::class.java, File("target/start"))
}
