package com.sysalor.quickart.attribution

import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class AttributionFallbackTest {

    /** No attribution a day after the first wait (no token answered): the home screen stores the user as organic. */
    @Test
    fun aDayWithoutAttributionStoresTheOrganicFallback() {
        AppPrefs.putLong(System.currentTimeMillis() - 25 * 3_600_000L, "attribution_wait_start_time")
        Robolectric.buildActivity(NativeMainActivity::class.java).setup()
        runMainUntil { AttributionStore.loadRecord().isSuccessful }

        val record = AttributionStore.loadRecord()
        assertEquals(AttributionStatus.FALLBACK_ORGANIC, record.status)
        assertEquals(AttributionSource.ORGANIC, record.data!!.source)
        assertFalse(record.data!!.isPaidUser)
    }
}
