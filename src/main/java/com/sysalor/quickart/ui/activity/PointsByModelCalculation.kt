/*
 * Maps each material's id to its required points, asking PointsRepository once per material with
 * the fragment's current duration, resolution and audio switch.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.ui.model.MaterialBean

private class PointsByModelCalculation(
    private val models: List<MaterialBean>,
    private val fragment: NativeAiVideoFragment
) {
    suspend operator fun invoke(): Map<Int, Int> {
        // Entries keep the models' order. A repeated id keeps the last value, and an empty list
        // gives an empty map.
        val map = LinkedHashMap<Int, Int>()
        for (m in models) {
            val materialType = m.materialType
            val modelId = m.multiPara.model
            val pts = PointsRepository.getRequiredPointsInternal(materialType, modelId, fragment.selectedDuration, fragment.selectedResolution, fragment.audioSwitch, 0)
            map[m.id] = pts
        }
        return map
    }
}
