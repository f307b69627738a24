package com.sysalor.quickart.ui.activity.musicmv

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.ui.activity.musicmv.audio.ImportFailure
import com.sysalor.quickart.ui.activity.musicmv.audio.MvLocalAudioImporter
import com.sysalor.quickart.utils.AppPrefs
import java.io.File
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.reflect.AppStatics

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class MusicMvCreateTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app Context AppStatics keeps outlives a test's Application; each test reads its own. */
    @Before
    fun useThisTestsApplication() {
        AppStatics.appContext = null
    }

    /** The onboarding dialog opens once; its button remembers that it was shown. */
    @Test
    fun onboardingShowsOnceAndItsButtonRemembersIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertFalse(AppPrefs.getBoolean("music_mv_onboarding_shown", false))

        MusicMvOnboardingHelper.showOnboarding(activity)
        idle()
        MusicMvOnboardingHelper.showOnboarding(activity)
        idle()
        val dialogs = activity.supportFragmentManager.fragments.filterIsInstance<MusicMvOnboardingDialogFragment>()
        assertEquals(1, dialogs.size)

        dialogs[0].requireView().findViewById<View>(R.id.mv_onboarding_got_it).performClick()
        idle()
        assertTrue(AppPrefs.getBoolean("music_mv_onboarding_shown", false))
        assertNull(activity.supportFragmentManager.findFragmentByTag("MusicMvOnboardingDialog"))
    }

    /** On the page itself: its first opening shows the onboarding, a later one does not. */
    @Test
    fun thePageShowsItsOnboardingOnlyTheFirstTime() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MusicMvCreateActivity.launch(host, com.sysalor.quickart.ui.model.MaterialBean(), "test")
        val intent = shadowOf(host).nextStartedActivity

        val first = Robolectric.buildActivity(MusicMvCreateActivity::class.java, intent).setup().get()
        idle()
        val dialog = first.supportFragmentManager.findFragmentByTag("MusicMvOnboardingDialog") as MusicMvOnboardingDialogFragment
        dialog.requireView().findViewById<View>(R.id.mv_onboarding_got_it).performClick()
        idle()

        val second = Robolectric.buildActivity(MusicMvCreateActivity::class.java, intent).setup().get()
        idle()
        assertNull(second.supportFragmentManager.findFragmentByTag("MusicMvOnboardingDialog"))
    }

    /** A picked file that is not audio is refused before anything is copied. */
    @Test
    fun importingAFileThatIsNotAudioFails() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val text = File(context.cacheDir, "notes.txt").apply { writeText("not a song") }

        val result = MvLocalAudioImporter.import(context, Uri.fromFile(text), 15_000L..600_000L)

        assertEquals(ImportFailure(MvLocalAudioImporter.FailReason.NOT_AUDIO), result)
        assertEquals(0, MvLocalAudioImporter.getAudioDir(context).listFiles()?.size ?: 0)
    }

    /** Trim: the selection keeps a whole clip inside the song and moves the player's range. */
    @Test
    fun trimSelectionStaysInsideTheSong() {
        val vm = MusicMvCreateViewModel(ApplicationProvider.getApplicationContext())
        vm._uiState.update { it.copy(durationMs = 40_000L) }

        assertEquals(Pair(25_000L, 40_000L), vm.seekAudio(30_000L))
        assertEquals(25_000L, vm.audioManager.bufferStartMs)
        assertEquals(40_000L, vm.audioManager.endMs)
        assertEquals(Pair(0L, 15_000L), vm.seekAudio(-5L))
    }
}
