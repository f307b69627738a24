/*
 * Holds a subject-photo guide state with two URLs, both empty by default.
 */
package com.sysalor.quickart.ui.activity.template

data class SubjectPhotoGuide(
    val state: NativeTemplateCreateState.SubjectPhotoGuideState,
    val firstUrl: String = "",
    val secondUrl: String = ""
)
