package com.sysalor.ad

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sysalor.ad.adbase.AdResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdLoadTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val placement = "exit_function_interstitial_ad"

    @Test
    fun preloadedAdIsServedFromCacheOnceThenLoadedAfresh() {
        AdTestConfig.init(app)
        AdManager.instance.preload(placement)
        AdTestConfig.idle()
        assertTrue(AdManager.instance.hasCache(placement))

        var first: AdResult? = null
        AdLoad.load(app, placement, false, { first = it })
        // Answered at once from the cache, and the cached ad is handed out only once.
        assertTrue(first is AdResult.SuccessAdResult)
        assertEquals(placement, first!!.adBean.placement)
        assertFalse(AdManager.instance.hasCache(placement))

        var second: AdResult? = null
        AdLoad.load(app, placement, false, { second = it })
        assertNull(second)
        AdTestConfig.idle()
        assertNotNull(second as? AdResult.SuccessAdResult)
    }

    @Test
    fun unconfiguredPlacementAndClosedSwitchGiveEmptyResults() {
        AdTestConfig.init(app)
        var unknown: AdResult? = null
        AdLoad.load(app, "no_such_placement", false, { unknown = it })
        assertTrue(unknown is AdResult.EmptyAdResult)

        AdConfigure.instance.openAd(false)
        try {
            var closed: AdResult? = null
            AdLoad.load(app, placement, true, { closed = it })
            assertTrue(closed is AdResult.EmptyAdResult)
        } finally {
            AdConfigure.instance.openAd(true)
        }
    }
}
