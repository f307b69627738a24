package com.sysalor.quickart.google.update

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager

/**
 * Where the update code gets its AppUpdateManager. Play's own manager is the default; with the
 * system property quickart.update.available set to a version code (start command or tests),
 * Play Core's FakeAppUpdateManager is used instead and reports that version as available (0: no
 * update), since no Play Store runs here. One fake is kept so its listeners and state carry over between calls.
 */
object AppUpdateManagers {
    private var fake: FakeAppUpdateManager? = null

    @JvmStatic
    fun create(context: Context): AppUpdateManager {
        val available = System.getProperty("quickart.update.available")?.toIntOrNull()
            ?: return AppUpdateManagerFactory.create(context)
        return synchronized(this) {
            fake ?: FakeAppUpdateManager(context.applicationContext).also {
                if (available > 0) it.setUpdateAvailable(available)
                fake = it
            }
        }
    }

    /** Forgets the kept fake, so the next create reads the property again. */
    @JvmStatic
    fun reset() = synchronized(this) { fake = null }
}
