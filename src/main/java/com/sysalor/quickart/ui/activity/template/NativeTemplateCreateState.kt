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

    /** Why a prompt is refused before submit. */
    enum class PromptError {
        TOO_LONG
    }

    /** Why the submit button is blocked: offline, a submit in flight, a full queue, or points. */
    enum class SubmitBlockReason {
        OFFLINE,
        SUBMITTING,
        QUEUE_FULL,
        POINTS_LOCKED,
        NO_POINTS
    }
}
