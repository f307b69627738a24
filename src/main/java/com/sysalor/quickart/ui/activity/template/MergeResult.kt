package com.sysalor.quickart.ui.activity.template

/**
 * Merged categories plus, per key, the distinct sources each was built from.
 */
data class MergeResult(
    val categories: List<MergeCategory>,
    val categorySources: Map<String, Set<CategorySource>>
)
