/*
 * Looks up the points cost for the activity's material type, stores it on the activity, then
 * updates the points display.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.points.PointsRepository

internal suspend fun loadRequiredPoints(activity: NativeTemplateCreateActivity) {
    val materialType = activity.material.materialType
    activity.requiredPoints = PointsRepository.getRequiredPoints(materialType)
    activity.updatePointsUi()
}
