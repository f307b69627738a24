/*
 * Reloads the studio record for this activity's studioId. The result may be null when no record is
 * decoded.
 */
package com.sysalor.quickart.ui.activity.aivideo

import app.common.AbstractJsonDecoder
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

private fun NativeAiVideoResultActivity.refreshWork(): NativeStudioWork? {
    return AbstractJsonDecoder.loadStudioRecord(this, studioId)
}
