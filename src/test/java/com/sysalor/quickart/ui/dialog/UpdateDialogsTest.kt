package com.sysalor.quickart.ui.dialog

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.sysalor.quickart.R
import com.sysalor.quickart.google.update.AppUpdateManagers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateDialogsTest {

    @After
    fun clear() {
        System.clearProperty("quickart.update.available")
        AppUpdateManagers.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun checkingDialogShowsItsTitleAndItsCloseMarksTheCheckCancelled() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = CheckingVersionDialog("Checking for updates")
        dialog.show(activity.supportFragmentManager)
        idle()
        val root = dialog.requireView()
        assertEquals("Checking for updates", root.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(CheckingVersionDialog.isCancel)
        root.findViewById<View>(R.id.iv_close).performClick()
        idle()
        assertTrue(CheckingVersionDialog.isCancel)
        assertNull(activity.supportFragmentManager.findFragmentByTag("CheckingVersionDialog"))
    }

    @Test
    fun aRecreatedScreenDropsTheCheckingDialog() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        CheckingVersionDialog("Checking for updates").show(controller.get().supportFragmentManager)
        idle()
        controller.recreate()
        idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("CheckingVersionDialog"))
    }

    @Test
    fun aRecreatedScreenKeepsTheInstallDialogWithItsMessage() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        VersionUpdateDialog("A new version is ready").show(controller.get().supportFragmentManager)
        idle()
        controller.recreate()
        idle()
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("VersionUpdateDialog") as VersionUpdateDialog
        assertEquals("A new version is ready", dialog.requireView().findViewById<TextView>(R.id.tv_content_message).text.toString())
    }

    @Test
    fun installDialogAsksPlayToInstallTheDownloadedUpdate() {
        System.setProperty("quickart.update.available", "500")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fake = AppUpdateManagers.create(activity) as FakeAppUpdateManager
        // Play's flow up to a finished download.
        fake.appUpdateInfo.addOnSuccessListener { info ->
            fake.startUpdateFlowForResult(info, activity, com.google.android.play.core.appupdate.AppUpdateOptions.defaultOptions(
                com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE), 1)
        }
        idle()
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        fake.downloadCompletes()
        val dialog = VersionUpdateDialog("A new version is ready")
        dialog.show(activity.supportFragmentManager)
        idle()
        val root = dialog.requireView()
        assertEquals("A new version is ready", root.findViewById<TextView>(R.id.tv_content_message).text.toString())
        root.findViewById<View>(R.id.del_button_ok).performClick()
        idle()
        assertTrue(fake.isInstallSplashScreenVisible)
        assertNull(activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog"))
    }
}
