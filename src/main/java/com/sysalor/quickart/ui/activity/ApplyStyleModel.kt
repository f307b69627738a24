/*
 * Passes a chosen style material unchanged to applySelectedModel on the fragment.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.model.MaterialBean

private suspend fun NativeAiVideoFragment.applyStyleModel(selectedStyleModel: MaterialBean) {
    val model = selectedStyleModel
    applySelectedModel(model)
}
