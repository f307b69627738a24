/*
 * Maps each material's id to the points it requires, using its type and model plus the fragment's
 * current duration, resolution and audio settings.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.model.MaterialBean

/**
 * If two beans share an id, associate keeps the later bean's points.
 */
private suspend fun NativeAiVideoFragment.pointsByModel(models: List<MaterialBean>): Map<Int, Int> =
    models.associate { bean ->
        bean.id to NativePointsRepository.getRequiredPointsInternal(
            materialType = bean.materialType,
            model = bean.multiPara.model,
            videoDuration = selectedDuration,
            resolution = selectedResolution,
            audio = audioSwitch,
            0,
        )
    }
