package com.sysalor.quickart.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowPausedSystemClock

/**
 * The start commands' runner: a program runs as on a device. Android installs the manifest's
 * content providers (androidx.startup's InitializationProvider, which initializes WorkManager)
 * before the Application's onCreate, which Robolectric leaves out unless asked; and time passes as on
 * a device: SystemClock.sleep blocks its thread ([WallClockSleep]) and the runner moves the looper
 * clock with the wall clock ([runMainOnWallClock]), where Robolectric would move it by each sleep.
 */
class StartRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.testing.StartRunner.SandboxMarker"

    override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> = super.getExtraShadows(method) + WallClockSleep::class.java

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** SystemClock.sleep as on a device: the thread waits that long and the clock is left alone. */
@Implements(SystemClock::class, isInAndroidSdk = false)
class WallClockSleep : ShadowPausedSystemClock() {
    companion object {
        @JvmStatic
        @Implementation(methodName = "sleep")
        fun sleepOnWallClock(millis: Long) {
            val end = System.nanoTime() + millis * 1_000_000
            var interrupted = false
            while (System.nanoTime() < end) {
                try {
                    Thread.sleep(maxOf(1, (end - System.nanoTime()) / 1_000_000))
                } catch (e: InterruptedException) {
                    interrupted = true
                }
            }
            if (interrupted) Thread.currentThread().interrupt()
        }
    }
}

/**
 * Starts [launch]'s activity and follows the screens as the system does. A screen runs until it
 * starts another (its own timers decide when: the splash's ad cap is 12 s), up to 20 s; it is saved
 * as out/NN-Name.png and its visible texts printed; the activity it started is built next and it is
 * stopped (destroyed when it finished itself). A screen that started nothing waits on the user: Back
 * is pressed there once, and what it opens is waited for (30 s). The screen [isLast] accepts runs
 * 6 s, is saved, handed to [atLast] and left (paused, stopped, destroyed); the walk also ends after 8
 * screens. Returns the names of the screens reached.
 */
fun walkScreens(launch: Intent, out: File, isLast: (Activity) -> Boolean, atLast: (Activity) -> Unit = {}): List<String> {
    out.mkdirs()
    val reached = mutableListOf<String>()
    @Suppress("UNCHECKED_CAST")
    var controller: ActivityController<out Activity> =
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<out Activity>, launch).setup()
    for (screen in 1..8) {
        val activity = controller.get()
        val last = isLast(activity)
        runMainOnWallClock(if (last) 6000 else 20_000) { !last && shadowOf(activity).peekNextStartedActivity() != null }
        val name = activity.javaClass.simpleName
        reached += name
        save(activity, File(out, "%02d-%s.png".format(screen, name)))
        println("== $screen $name")
        texts(activity.window.decorView).forEach { println("   $it") }
        if (last) {
            atLast(activity)
            controller.pause().stop().destroy()
            break
        }
        var next = shadowOf(activity).nextStartedActivity
        if (next == null) {
            println("   (Back)")
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            runMainOnWallClock(30_000) { next = shadowOf(activity).nextStartedActivity; next != null }
            if (next == null) break
        }
        if (activity.isFinishing) controller.pause().stop().destroy() else controller.pause().stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next!!.component!!.className) as Class<out Activity>
        controller = Robolectric.buildActivity(cls, next).setup()
    }
    return reached
}

/**
 * Starts [launcher] from a MAIN/LAUNCHER intent, as Android does, and walks its screens into [out]
 * ([walkScreens]); the run fails unless it ends on [last], which is handed to [atLast].
 */
fun startFromLauncher(launcher: Class<out Activity>, last: Class<out Activity>, out: File, atLast: (Activity) -> Unit = {}) {
    val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    println("Application: ${context.javaClass.name}")
    val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(context, launcher.name)
    assertEquals(last.simpleName, walkScreens(launch, out, { last.isInstance(it) }, atLast).last())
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
