package com.sysalor.quickart

import android.content.Intent
import androidx.work.impl.model.e_2
import com.sysalor.quickart.google.firebase.FirebaseRemoteConfigs
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.SplashActivity
import com.sysalor.quickart.ui.activity.guide.NativeGuideActivity
import com.sysalor.quickart.ui.activity.setting.NativeLanguageSplashActivity
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.utils.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** A cold start routes by first run, remote config and VIP state. */
@RunWith(AppTestRunner::class)
class StartRoutingTest {

    @After
    fun clear() {
        System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
    }

    /** Remote config delivers [json]; the splash is started from the launcher; returns where it routes. */
    private fun coldStart(json: String): String? {
        val file = File.createTempFile("remote", ".json").apply { writeText(json); deleteOnExit() }
        System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        FirebaseRemoteConfigs.init()
        val end0 = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end0 &&
            RemoteConfigOverrides.values().any { (k, v) -> v is Boolean && FirebaseRemoteConfigs.getBoolean(k, !v) != v }
        ) Thread.sleep(20)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next: Intent? = null
        runMainUntil(30_000, Duration.ofMillis(200)) { next = shadowOf(splash).nextStartedActivity; next != null }
        return next?.component?.className
    }

    @Test
    fun firstRunWithTheLanguageFlagOpensTheLanguagePicker() {
        assertEquals(NativeLanguageSplashActivity::class.java.name, coldStart("""{"Show_language": true, "guide_display": true}"""))
    }

    @Test
    fun firstRunWithTheGuideFlagOpensTheGuide() {
        assertEquals(NativeGuideActivity::class.java.name, coldStart("""{"Show_language": false, "guide_display": true}"""))
    }

    @Test
    fun withoutVipTheSalePageOpens() {
        assertEquals(NativeVipSaleActivity::class.java.name, coldStart("""{"Show_language": false, "guide_display": false}"""))
    }

    /** A later run (language chosen, launched before) of a VIP user goes to the main screen. */
    @Test
    fun aLaterRunOfAVipUserOpensTheMainScreen() {
        AppPrefs.putInt(71, "show_language_code")
        AppPrefs.putString("lastLaunchDay", "2026-01-01")
        e_2.j().premiumActive = true // test-side: a paid user
        assertEquals(NativeMainActivity::class.java.name, coldStart("""{"Show_language": true, "guide_display": true}"""))
    }
}
