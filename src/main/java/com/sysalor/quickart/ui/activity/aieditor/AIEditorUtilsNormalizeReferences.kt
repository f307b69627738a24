package com.sysalor.quickart.ui.activity.aieditor

import kotlin.text.MatchResult

// Rewrites a matched reference to the "@Pic<n>" form
internal val normalizeReferenceMatch: (MatchResult) -> CharSequence = {
    "@Pic" + it.groupValues[1]
}
