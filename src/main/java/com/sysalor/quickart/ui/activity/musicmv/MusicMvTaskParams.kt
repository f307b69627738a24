package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.model.MaterialBean

/** Values of the MV job's parameter map. */
internal object MusicMvTaskParams {

    /** Characters a task title may not hold (path separators, wildcards, line breaks). */
    val titleRegex = Regex("[\\\\/:*?\"<>|\\r\\n\\t]+")

    /** The template the job is made from, as the studio record keeps it. */
    fun materialPath(bean: MaterialBean): String = bean.downZipUrl
}
