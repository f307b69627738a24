package com.sysalor.quickart.attribution

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModerationRulesTest {

    @Test
    fun moderationRulesLoadAndDecide() {
        ModerationRules.loadModerationConfig()
        // The built-in rules check every kind at both stages.
        assertEquals(ModerationDecision(0, false), ModerationRules.checkModeration("effect"))
        assertEquals(ModerationDecision(0, false), ModerationRules.checkModeration("something_else"))

        val kinds = ModerationKinds(template = false, custom = true, text2video = true, rewriteRetry = true)
        ModerationRules.currentConfig.set(
            ModerationConfig(ModerationRule(kinds, ModerationKinds(template = false)), ModerationRule(ModerationKinds(), ModerationKinds()))
        )
        // Template checks off at both stages; retry is kept only when pre-check runs or the user pays.
        assertEquals(ModerationDecision(3, false), ModerationRules.checkModeration("fusion"))
        assertEquals(ModerationDecision(0, true), ModerationRules.checkModeration("frame"))
    }
}
