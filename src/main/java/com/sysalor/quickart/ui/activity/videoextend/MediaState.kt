/*
 * Lifecycle of a selected video: nothing chosen, uploading, ready, or failed.
 */
package com.sysalor.quickart.ui.activity.videoextend

enum class MediaState {
    EMPTY,
    UPLOADING,
    SUCCESS,
    FAILED,
}
