/*
 * Stores the points cost for consumeType into the required-points state.
 */
package com.sysalor.quickart.ui.activity.videoextend

internal suspend fun VideoExtendViewModel.recomputeCredits() {
    mutableRequiredPoints.value = currentRequiredPoints(consumeType)
}
