/*
 * Looks up the points a generation would cost by pairing the material's type and model with the
 * fragment's chosen duration, resolution and sound switch.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.model.MaterialBean

internal suspend fun fetchGeneratePoints(
    fragment: NativeAiVideoFragment,
    material: MaterialBean?
): Int {
    // A null or blank type or model falls back to a fixed default, so a missing material is still
    // priced.
    val materialType: String = material?.materialType?.takeIf { it.isNotBlank() }
        ?: "texttovideonew_aiqi"
    val modelType: String = material?.multiPara?.model?.takeIf { it.isNotBlank() } ?: "aiqi"

    return NativePointsRepository.getRequiredPointsInternal(
        key = materialType,
        materialName = modelType,
        durationName = fragment.selectedDuration,
        resolutionName = fragment.selectedResolution,
        requiresSound = fragment.audioSwitch,
        fallbackPoints = 0
    )
}
