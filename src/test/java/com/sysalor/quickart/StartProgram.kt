package com.sysalor.quickart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.SplashActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import stubs.server.AiServer
import stubs.server.MaterialServer
import stubs.server.PointsServer
import java.io.File
import java.time.Duration

/**
 * The start command (README, "Starting the program": mvn -B test -Dtest=StartProgram). It does the
 * host's part and no more: the server stand-ins run on this machine and the -D settings point the
 * app at them; Robolectric creates the manifest's Application (App); the LAUNCHER activity is
 * built from a MAIN/LAUNCHER intent; each screen reached is idled ~6 s, saved as
 * target/start/NN-Name.png and its visible texts are printed. The activity a screen starts is
 * followed, and the one below it is stopped (destroyed when it finished itself), as the system
 * does. A screen that starts nothing by itself waits on the user: the runner presses Back once
 * there, as a user leaving it would (the sale page then opens the main screen). It stops at the
 * main screen, or after 8 screens.
 */
@RunWith(AppTestRunner::class)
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
            ai = AiServer(0).also { it.start() }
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
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("Application: ${context.javaClass.name}")
        val launch = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(context, SplashActivity::class.java.name)
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val out = File("target/start").apply { mkdirs() }
        for (screen in 1..8) {
            val activity = controller.get()
            idle(6000)
            val name = activity.javaClass.simpleName
            save(activity, File(out, "%02d-%s.png".format(screen, name)))
            println("== $screen $name")
            texts(activity.window.decorView).forEach { println("   $it") }
            if (activity is NativeMainActivity) break
            var next = shadowOf(activity).nextStartedActivity
            if (next == null) {
                println("   (Back)")
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                idle(3000)
                next = shadowOf(activity).nextStartedActivity ?: break
            }
            if (activity.isFinishing) controller.pause().stop().destroy() else controller.pause().stop()
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            controller = Robolectric.buildActivity(cls, next).setup()
        }
    }

    /** Runs the main looper for about ms of clock time, letting background work land meanwhile. */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
