package com.sysalor.quickart.ui.activity.musicmv.widget

/**
 * The selectable slots in the photo row: the user's photo followed by two demo slots.
 */
enum class MvPhotoSlot {
    /** The slot with the user's own uploaded photo (or the upload placeholder). */
    USER,

    /** First demo slot. */
    DEMO_A,

    /** Second demo slot. */
    DEMO_B,
}
