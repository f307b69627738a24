/*
 * Routes an AiVideoAction to the matching fragment handler, passing on the ids and flag that each
 * action carries.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.aivideo.AiVideoAction
import com.sysalor.quickart.ui.activity.aivideo.OpenInspirationAction
import com.sysalor.quickart.ui.activity.aivideo.RestoreModelAction
import com.sysalor.quickart.ui.activity.aivideo.SelectModelAction

private suspend fun NativeAiVideoFragment.handleRoute(action: AiVideoAction) {
    // As a statement, this when does nothing for an unlisted action type.
    when (action) {
        is SelectModelAction -> selectModelById(action.modelId)
        is OpenInspirationAction -> openInspirationById(action.materialId, action.querySingle)
        is RestoreModelAction -> restoreModelSelection(action.modelId)
    }
}
