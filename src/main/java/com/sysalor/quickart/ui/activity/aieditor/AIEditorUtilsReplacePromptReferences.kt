package com.sysalor.quickart.ui.activity.aieditor

import kotlin.text.MatchResult

// Rewrites a matched reference to the "<<<image_<n>>>>" placeholder form
internal val replacePromptReferenceMatch: (MatchResult) -> CharSequence = {
    "<<<image_" + it.groupValues[1] + ">>>"
}
