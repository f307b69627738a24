package com.sysalor.quickart.attribution

import adjust.AdjustAttributionListener
import android.app.Application
import com.adjust.sdk.AdjustAttribution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import com.sysalor.quickart.testing.AppTestRunner

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class AdjustAttributionTest {

    private fun report(network: String) = AdjustAttributionListener().onAttributionChanged(
        AdjustAttribution().apply { this.network = network; campaign = "c1" }
    )

    @Test
    fun attributionReportedByAdjustIsStored() {
        report("googleadwords_int")
        val paid = AttributionStore.loadRecord()
        assertEquals(AttributionStatus.COMPLETED, paid.status)
        assertTrue(paid.data!!.isPaidUser)
        assertEquals(AttributionSource.UAC, paid.data!!.source)
        assertEquals("c1", paid.data!!.campaign)

        // A paid user's moderation follows the buy_source rules where the global ones are unset.
        ModerationRules.currentConfig.set(
            ModerationConfig(
                ModerationRule(ModerationKinds(null, null, null), ModerationKinds(null, null, null)),
                ModerationRule(ModerationKinds(template = false), ModerationKinds()),
            )
        )
        assertEquals(ModerationDecision(1, false), ModerationRules.checkModeration("effect"))

        report(" organic ")
        val organic = AttributionStore.loadRecord()
        assertFalse(organic.data!!.isPaidUser)
        assertEquals(AttributionSource.ORGANIC, organic.data!!.source)
        assertEquals(ModerationDecision(0, false), ModerationRules.checkModeration("effect"))
    }
}
