/*
 * Yields a work's configJson imagefile and audioPath values; each is an empty string when it is
 * missing or the JSON fails to parse.
 */
package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import org.json.JSONObject

internal val ReferencedPathsExtractor: (NativeStudioWork) -> Sequence<String> = { work ->
    sequenceOf(
        runCatching { JSONObject(work.configJson) }.getOrNull()
            ?.optString("imagefile").orEmpty(),
        runCatching { JSONObject(work.configJson) }.getOrNull()
            ?.optString("audioPath").orEmpty()
    )
}
