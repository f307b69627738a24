/*
 * Dispatches a route action to the fragment by its subtype: it selects a model, opens an
 * inspiration by material id, or restores an earlier model selection for a studio id.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.aivideo.OpenInspiration
import com.sysalor.quickart.ui.activity.aivideo.RestoreSimilarState
import com.sysalor.quickart.ui.activity.aivideo.RouteAction
import com.sysalor.quickart.ui.activity.aivideo.SelectModel

/**
 * A null action, or one of any other subtype, reaches the else branch and does nothing.
 */
private suspend fun NativeAiVideoFragment.handleRouteAction(routeAction: RouteAction?) {
    when (routeAction) {
        is SelectModel -> {
            selectModelById(routeAction.modelId)
        }
        is OpenInspiration -> {
            openInspirationById(routeAction.materialId, routeAction.querySingle)
        }
        is RestoreSimilarState -> {
            restoreModelSelection(routeAction.studioId)
        }
        else -> Unit
    }
}
