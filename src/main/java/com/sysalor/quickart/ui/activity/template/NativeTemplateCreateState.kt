package com.sysalor.quickart.ui.activity.template

class NativeTemplateCreateState {
    /**
     * The subject photo guide is hidden, or shown in single or double form.
     */
    enum class SubjectPhotoGuideState {
        HIDDEN,
        SINGLE,
        DOUBLE
    }
}
