package com.sysalor.quickart.ui.activity.guide

import android.content.Intent
import android.view.View
import androidx.work.impl.model.e_2
import com.sysalor.quickart.R
import com.sysalor.quickart.FreshSandboxRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.DownloadHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The guide's pages lead on to the sale page, or to the main screen for a VIP user.
 * In a sandbox of its own: main screens left by earlier tests keep refreshing their points chip,
 * which writes its (unpaid) VIP state into the App of whatever test runs then.
 */
@RunWith(FreshSandboxRunner::class)
class NativeGuideActivityTest {

    @After
    fun clear() {
        System.clearProperty("quickart.review.fake")
    }

    private fun nextStarted(guide: NativeGuideActivity): Intent? {
        var next: Intent? = null
        runMainUntil(30_000, Duration.ofMillis(100)) { next = shadowOf(guide).nextStartedActivity; next != null }
        return next
    }

    /** Continue through the three pages; the last asks for the in-app review (Play Core's fake), then the sale page opens. */
    @Test
    fun continueThroughThePagesRequestsTheReviewThenOpensTheSalePage() {
        System.setProperty("quickart.review.fake", "true")
        val guide = Robolectric.buildActivity(NativeGuideActivity::class.java).setup().get()
        val pages = listOf(R.id.guide_page1_panel, R.id.guide_page2_panel, R.id.guide_page3_panel)
        val continueButton = guide.findViewById<View>(R.id.guide_btn_continue)
        repeat(2) { page ->
            assertEquals(View.VISIBLE, guide.findViewById<View>(pages[page]).visibility)
            continueButton.performClick()
        }
        assertEquals(View.VISIBLE, guide.findViewById<View>(pages[2]).visibility)
        continueButton.performClick()
        val next = nextStarted(guide)
        assertEquals(NativeVipSaleActivity::class.java.name, next?.component?.className)
        assertFalse(DownloadHelper.shouldRequestReview())
        assertTrue(AppPrefs.getBoolean("nativeGuideCompleted", false))
        assertTrue(guide.isFinishing)
    }

    /** Skip leaves at once: a VIP user goes to the main screen. */
    @Test
    fun skipTakesAVipUserToTheMainScreen() {
        e_2.j().premiumActive = true // test-side: a paid user
        val guide = Robolectric.buildActivity(NativeGuideActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.guide_tv_skip).performClick()
        assertEquals(NativeMainActivity::class.java.name, nextStarted(guide)?.component?.className)
    }
}
