package com.sysalor.quickart.testing

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import com.google.firebase.FirebaseApp
import com.sysalor.ad.adbase.AdThreadManager
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.points.PointBalanceCache
import com.sysalor.quickart.points.PointSdk
import pointsconfig.PointsConfig
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric's runner, but the sandbox also loads the kotlin.* classes: the app parks its own
 * classes there (kotlin.reflect.AppStatics, which holds the app Context), and loaded outside the sandbox
 * they would see another copy of the Android framework.
 */
open class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /** A class name (none such) that keeps this runner's sandboxes apart; a subclass may name another. */
    protected open val sandboxMarker = "com.sysalor.quickart.testing.AppTestRunner.SandboxMarker"

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).apply {
            packagesToNotAcquire.remove("kotlin.")
            // Robolectric reuses a sandbox for an equal configuration, and equality ignores
            // packagesToNotAcquire: this entry (no such class) keeps these sandboxes apart from the
            // default runner's, whichever test class runs first.
            classesToNotAcquire.add(sandboxMarker)
        }.build()

    override fun getTestLifecycleClass() = Lifecycle::class.java

    /**
     * Per-test state the app keeps in statics, which outlive the test's application in a shared
     * sandbox. Firebase's app: an app start still running after its test has ended would leave one
     * with no components, so each test gets one for its own application, made before the test as the
     * SDK's init provider makes it before the app's code runs. The ad loader's permits: loads a test
     * left waiting on its main looper (reset after the test) never answer, so their permits go back.
     * The points SDK is set up again by the next test's app start, with that app's context, and the
     * AI jobs a test left pending end with its WorkManager, and so does the balance kept for them (each job's points taken
     * off a process-wide cached balance, for 3 minutes: a later test's job, on another point account, found too few); the
     * language read once per process is read again.
 * AppCompat's set of live activities (for night-mode changes) forgets the ended test's: the quickart App's
 * start sets night mode, which would recreate another app's (did's) activities left there, over and over.
     * FileProvider's cache of path roots keeps the first test's folders (each test has its own).
     */
    class Lifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            deadPointsServer()
            val app = RuntimeEnvironment.getApplication()
            if (FirebaseApp.getApps(app).any { it.applicationContext !== app }) FirebaseApp.clearInstancesForTest()
            try {
                RemoteConfigOverrides.initializeApp(app)
            } catch (e: IllegalStateException) {
                // The app's own start made it meanwhile.
            }
        }

        override fun afterTest(method: Method) {
            super.afterTest(method)
            FirebaseApp.clearInstancesForTest()
            AdThreadManager.instance.run { repeat(getActiveLoads()) { releaseLoadPermit("") } }
            PointSdk.initialized = false
            AiWorkerUtil.pendingWorkIds.clear()
            PointBalanceCache.run { cachedBalance = null; lastPoints = null; pendingTasks.clear() }
            LanguageUtils.currentLanguage = ""
            PointsConfig.contextRef = null
            (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            deadPointsServer()
        }

        /**
         * Without a test's own points server, the app's start asks one on this machine that isn't
         * there (refused at once) rather than the code's host, whose lookup may take long on a machine
         * without network while the points client's lock is held.
         */
        private fun deadPointsServer() {
            if (System.getProperty("quickart.points.url") == null) System.setProperty("quickart.points.url", "http://127.0.0.1:9")
        }
    }
}
