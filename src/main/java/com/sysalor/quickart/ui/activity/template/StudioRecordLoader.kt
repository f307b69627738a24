/*
 * Loads the studio work stored under studioId through AbstractJsonDecoder and returns null when
 * none is produced.
 */
package com.sysalor.quickart.ui.activity.template

import app.common.AbstractJsonDecoder
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

fun loadTemplateWork(activity: LegacyNativeTemplateCreateActivity, studioId: Int): NativeStudioWork? {
    return AbstractJsonDecoder.loadStudioRecord(activity, studioId)
}
