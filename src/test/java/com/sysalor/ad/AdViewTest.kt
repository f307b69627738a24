package com.sysalor.ad

import android.app.Application
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.sysalor.ad.adbase.AdContentView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdViewTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun nativeAdIsBoundIntoTheListsContentView() {
        AdTestConfig.init(app)
        val title = AppCompatTextView(app)
        val action = AppCompatButton(app)
        val content = AdContentView(
            contentView = FrameLayout(app).apply { addView(title); addView(action) },
            titleView = title,
            callActionView = action,
            mediaViewContent = FrameLayout(app),
        )
        val view = AdLoad.getNativeAdView(AdTestConfig.load(app, "home_native_ad"), content) as NativeAdView
        assertEquals("Placeholder ad", title.text.toString())
        assertEquals("Open", action.text.toString())
        assertSame(title, view.headlineView)
        assertNotNull(view.nativeAd)

        val row = FrameLayout(app)
        AdLoad.addAdView(row, view)
        assertSame(view, row.getChildAt(0))
    }

    @Test
    fun bannerGivesItsAdView() {
        AdTestConfig.init(app)
        val view = AdLoad.getBannerAdView(AdTestConfig.load(app, "home_banner_ad"), AdContentView())
        assertTrue(view is AdView)
    }
}
