package com.sysalor.quickart.ui.activity.template

/**
 * Source of a category: its local type and type id.
 */
data class CategorySource(
    val localType: String,
    val typeId: String
)
