package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.utils.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The rating ask the main screen shows on a day's first launch, then the stars. */
@RunWith(AppTestRunner::class)
class RatingDialogsTest {

    private fun settle(until: () -> Boolean) = runMainUntil(30_000, Duration.ofMillis(100), done = until)

    private fun Dialog.tap(text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(window!!.decorView)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /** A launch on a later day (launched before, not yet rated 5) opens the main screen with the rating ask. */
    private fun askFromTheMainScreen(): Pair<NativeMainActivity, RatingAskDialog> {
        AppHelper.saveString("lastLaunchDay", "2026-01-01")
        val main = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        settle { ShadowDialog.getLatestDialog() is RatingAskDialog }
        return main to ShadowDialog.getLatestDialog() as RatingAskDialog
    }

    /** Yes opens the stars; five stars record the rating and open the store page. */
    @Test
    fun yesThenFiveStarsRecordsTheRatingAndOpensTheStore() {
        val (main, ask) = askFromTheMainScreen()
        ask.tap(main.getString(R.string.rating_yes))
        assertFalse(ask.isShowing)
        val stars = ShadowDialog.getLatestDialog() as RatingStarDialog
        assertTrue(stars.isShowing)
        stars.starViews[4].performClick()
        assertEquals(5, AppHelper.getIntPref(0, "ratingResult"))
        assertFalse(stars.isShowing)
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${main.packageName}", store.dataString)
    }

    /** Not really, or fewer stars, leads to the feedback sheet instead. */
    @Test
    fun notReallyOrALowRatingOpensTheFeedbackSheet() {
        val (main, ask) = askFromTheMainScreen()
        ask.tap(main.getString(R.string.rating_not_really))
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
        val stars = RatingStarDialog(main, "") {}.apply { show() }
        stars.starViews[2].performClick()
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
        assertEquals(0, AppHelper.getIntPref(0, "ratingResult"))
    }
}
