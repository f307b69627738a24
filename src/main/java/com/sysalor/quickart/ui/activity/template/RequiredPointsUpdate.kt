/*
 * Fetches the required points for the material type and applies them, refreshing the points UI,
 * only if the slide has not changed meanwhile.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.points.NativePointsRepository

internal suspend fun NativeTemplateCreateActivity.refreshRequiredPoints(pointsToken: Int) {
    val requiredPoints =
        NativePointsRepository.getRequiredPointsDefault(material.materialType)

    if (pointsToken != slideToken) {
        return
    }

    this.requiredPoints = requiredPoints
    updatePointsUi()
}
