/*
 * Passes a chosen material straight to the fragment's model selection.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.model.MaterialBean

private suspend fun NativeAiVideoFragment.applyStyleSelection(material: MaterialBean) {
    applySelectedModel(material)
}
