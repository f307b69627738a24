package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean

/**
 * Merged categories plus, per key, the sources each was built from.
 */
data class MergeResult(
    val categories: List<MaterialTypeAndMaterialsBean>,
    val categorySources: Map<String, List<CategorySource>>
)
