package com.sysalor.quickart.ui.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.sysalor.quickart.App
import com.sysalor.quickart.google.update.AppUpdateManagers
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.dialog.MediaPromoDialog
import com.sysalor.quickart.google.firebase.FirebaseRemoteConfigs
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.ui.dialog.ExitAppDialog
import com.sysalor.quickart.ui.dialog.VersionUpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.MaterialServer
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(AppTestRunner::class)
class NativeMainActivityTest {

    private fun settle(until: () -> Boolean) = runMainUntil(30_000, Duration.ofMillis(100), done = until)

    private fun NativeMainActivity.shows(cls: Class<*>) =
        supportFragmentManager.fragments.any { it.isAdded && !it.isHidden && cls.isInstance(it) }

    /** The bottom tabs switch the shown fragment: AI video, then studio. */
    @Test
    fun tabsSwitchTheShownFragment() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(com.sysalor.quickart.R.id.aiVideoTab).performClick()
        settle { activity.shows(NativeAiVideoFragment::class.java) }
        assertTrue(activity.shows(NativeAiVideoFragment::class.java))
        activity.findViewById<android.view.View>(com.sysalor.quickart.R.id.studioTab).performClick()
        settle { activity.shows(NativeStudioFragment::class.java) }
        assertTrue(activity.shows(NativeStudioFragment::class.java))
    }

    /** A deep link naming the studio opens the studio tab. */
    @Test
    fun deepLinkOpensItsTab() {
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("quickart://open?type=1&deepAct=STUDIO"))
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java, intent).setup().get()
        settle { activity.shows(NativeStudioFragment::class.java) }
        assertTrue(activity.shows(NativeStudioFragment::class.java))
    }

    /** Push extras (a notification's route) open their screen: TEXT2IMAGE, the image tool in text-to-image mode. */
    @Test
    fun pushExtrasOpenTheirScreen() {
        val intent = Intent().putExtra("clickType", "1").putExtra("clickValue", "TEXT2IMAGE")
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java, intent).setup().get()
        var opened: Intent? = null
        settle { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(com.sysalor.quickart.ui.activity.image.NativeImageToolActivity::class.java.name, opened?.component?.className)
        assertEquals("text2image", opened?.getStringExtra("mode"))
    }

    /** The material server's data behind [job]: started, and the app pointed at it. */
    private fun withMaterials(job: () -> Unit) {
        val server = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("quickart.material.url", server.url())
        try {
            job()
        } finally {
            server.stop()
            System.clearProperty("quickart.material.url")
        }
    }

    /** A pushed MATERIAL_<id> route opens that material from the material server on its create screen, with its config's prompt. */
    @Test
    fun aMaterialRouteOpensTheMaterialWithItsConfig() = withMaterials {
        shadowOf(App.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val intent = Intent().putExtra("clickType", "1").putExtra("clickValue", "MATERIAL_1101")
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java, intent).setup().get()
        runMainUntil(30_000, Duration.ofMillis(100)) { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NativeTemplateCreateActivity::class.java.name, opened?.component?.className)
        val create = Robolectric.buildActivity(NativeTemplateCreateActivity::class.java, opened).setup().get()
        runMainUntil(30_000, Duration.ofMillis(100)) { !create.isConfigLoading }
        assertEquals(1101, create.material.id)
        assertEquals("a dance party under disco lights", create.promptInput.text.toString())
    }

    /** The operation promo: a main screen fetches and keeps the operation config, the next one shows its promo. */
    @Test
    fun theOperationPromoShowsFromTheKeptConfig() = withMaterials {
        NativeOperationManager.refreshing = false // a new process: no promo shown yet
        Robolectric.buildActivity(NativeMainActivity::class.java).setup()
        val language = LanguageUtils.getLanguageCode(App.app, Locale.getDefault().language)
        runMainUntil(30_000, Duration.ofMillis(100)) { !AppHelper.getStringFromFile(language, "materialOperationData").isNullOrEmpty() }
        Robolectric.buildActivity(NativeMainActivity::class.java).setup()
        runMainUntil(30_000, Duration.ofMillis(100)) { ShadowDialog.getShownDialogs().any { it is MediaPromoDialog } }
        val promo = ShadowDialog.getShownDialogs().filterIsInstance<MediaPromoDialog>().single()
        assertEquals("Summer styles", promo.name)
        assertEquals("New templates every day", promo.des)
    }

    /** The main screen keeps the remote config's auto top-up threshold (auto_top_up_thresholds) for its reminders. */
    @Test
    fun theMainScreenKeepsTheRemoteTopUpThreshold() {
        val file = File.createTempFile("remote", ".json").apply { writeText("""{"auto_top_up_thresholds": {"thresholds_options": 250}}"""); deleteOnExit() }
        System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        try {
            FirebaseRemoteConfigs.init()
            settle { FirebaseRemoteConfigs.getString("auto_top_up_thresholds").isNotEmpty() }
            Robolectric.buildActivity(NativeMainActivity::class.java).setup()
            settle { AppPrefs.getInt(0, "atuThreshold") == 250 }
            assertEquals(250, AppPrefs.getInt(0, "atuThreshold"))
        } finally {
            System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
        }
    }

    /** Back on the main screen asks before leaving: the exit dialog shows. */
    @Test
    fun backShowsTheExitDialog() {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        settle { ShadowDialog.getLatestDialog() is ExitAppDialog }
        assertTrue(ShadowDialog.getLatestDialog() is ExitAppDialog)
    }

    /** The launch's update check gives the update its own title (the download toast) and message. */
    @Test
    fun theLaunchUpdateCheckShowsTheUpdateTexts() {
        System.setProperty("quickart.update.available", "500")
        try {
            val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
            val fake = AppUpdateManagers.create(activity) as FakeAppUpdateManager
            settle { fake.isConfirmationDialogVisible }
            fake.userAcceptsUpdate()
            fake.downloadStarts()
            settle { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(com.sysalor.quickart.R.string.hp128), ShadowToast.getTextOfLatestToast())
            fake.downloadCompletes()
            settle { activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog") != null }
            val dialog = activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog") as VersionUpdateDialog
            assertEquals(activity.getString(com.sysalor.quickart.R.string.hp129),
                dialog.requireView().findViewById<TextView>(com.sysalor.quickart.R.id.tv_content_message).text.toString())
        } finally {
            System.clearProperty("quickart.update.available")
            AppUpdateManagers.reset()
        }
    }
}
