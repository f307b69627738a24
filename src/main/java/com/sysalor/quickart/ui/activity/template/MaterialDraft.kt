/*
 * Holds the template editor's inputs: slot paths by index, with LinkedHashMap keeping insertion
 * order, original paths, both frame sources, prompt, ratio, mode flags and upload maps.
 */
package com.sysalor.quickart.ui.activity.template

data class MaterialDraft(
    val imagePaths: LinkedHashMap<Int, String>,
    val slotOriginalPaths: HashMap<Int, String>,
    val frameSourcePath1: String,
    val frameSourcePath2: String,
    val prompt: String,
    val selectedRatio: String,
    val isFusionSingleMode: Boolean,
    val isElementTagMode: Boolean,
    val uploadPathMap: HashMap<String, String>,
    val uploadedUrlCache: HashMap<String, String>,
)
