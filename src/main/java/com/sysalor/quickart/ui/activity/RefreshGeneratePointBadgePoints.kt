/*
 * Works out the points for the generate badge from one optional material, using the fragment's
 * current duration, resolution and audio switch.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.ui.model.MaterialBean

private class RefreshGeneratePointBadgePoints(
    private val model: MaterialBean?,
    private val fragment: NativeAiVideoFragment
) {
    suspend operator fun invoke(): Int {
        // Blank or missing values fall back to the default text-to-video material and model
        val materialType = model?.materialType?.takeIf { it.isNotBlank() } ?: "texttovideonew_aiqi"
        // The two fallbacks are independent. A null model gets both defaults, but a blank material
        // type with a set model id pairs the default type with that id.
        val modelId = model?.multiPara?.model?.takeIf { it.isNotBlank() } ?: "aiqi"
        return PointsRepository.getRequiredPointsInternal(materialType, modelId, fragment.selectedDuration, fragment.selectedResolution, fragment.audioSwitch, 0)
    }
}
