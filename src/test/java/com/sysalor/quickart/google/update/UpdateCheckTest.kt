package com.sysalor.quickart.google.update

import android.app.Application
import android.os.Looper
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.sysalor.quickart.ui.activity.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.sysalor.quickart.testing.AppTestRunner
import java.time.Duration

/**
 * A sandbox of its own: earlier tests' billing waits (SystemClock.sleep loops timed by the wall
 * clock) go on moving a shared sandbox's clock by hours, which would close the checking dialog early.
 */
class UpdateCheckTestRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.google.update.UpdateCheckTestRunner.SandboxMarker"
}

@RunWith(UpdateCheckTestRunner::class)
@Config(application = Application::class)
class UpdateCheckTest {

    @After
    fun clear() {
        System.clearProperty("quickart.update.available")
        AppUpdateManagers.reset()
    }

    private fun startChecker(): Pair<BaseActivity, UpdateChecker> {
        val controller = Robolectric.buildActivity(BaseActivity::class.java).create()
        // The checker registers its result launcher, which must happen before the screen starts.
        val checker = UpdateChecker(controller.get())
        controller.start().resume()
        return controller.get() to checker
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun noUpdateShowsNothingButTheUpToDateNote() {
        System.setProperty("quickart.update.available", "0")
        val (activity, checker) = startChecker()
        checker.checkUpdateForced("Downloading", "Install the new version", "Already up to date", "Checking")
        shadowOf(Looper.getMainLooper()).idle()
        // The checking dialog stays up for at least a second.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("CheckingVersionDialog"))
        idle()
        val fake = AppUpdateManagers.create(activity) as FakeAppUpdateManager
        assertFalse(fake.isConfirmationDialogVisible)
        assertNull(activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog"))
        assertNull(activity.supportFragmentManager.findFragmentByTag("CheckingVersionDialog"))
        assertEquals("Already up to date", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedCheckClosesTheCheckingDialog() {
        // no Play Store here: Play's own manager fails the update info query
        val (activity, checker) = startChecker()
        checker.checkUpdateForced("Downloading", "Install the new version", "Already up to date", "Checking")
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("CheckingVersionDialog"))
    }

    @Test
    fun anUpdateIsDownloadedThenOfferedForInstall() {
        System.setProperty("quickart.update.available", "500")
        val (activity, checker) = startChecker()
        checker.checkUpdate("Downloading", "Install the new version", "Already up to date")
        idle()
        val fake = AppUpdateManagers.create(activity) as FakeAppUpdateManager
        assertTrue(fake.isConfirmationDialogVisible)
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        idle()
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast())
        fake.downloadCompletes()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog"))
    }

    @Test
    fun theDailyCheckIsSkippedWithinADay() {
        System.setProperty("quickart.update.available", "500")
        val (activity, checker) = startChecker()
        checker.checkUpdate("Downloading", "Install the new version", "Already up to date")
        idle()
        val fake = AppUpdateManagers.create(activity) as FakeAppUpdateManager
        fake.userRejectsUpdate()
        checker.checkUpdate("Downloading", "Install the new version", "Already up to date")
        idle()
        assertFalse(fake.isConfirmationDialogVisible)
    }
}
