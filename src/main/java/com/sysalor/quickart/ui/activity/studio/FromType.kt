/*
 * Enumerates entry points into the studio, including three variants marked as not available.
 */
package com.sysalor.quickart.ui.activity.studio

enum class FromType {
    HOME_POINT,
    TEMPLATE_CREATE_POINT,
    WORK_SPACE_GET,
    TASK_MORE,
    TEXT_TO_VIDEO_POINT,
    IMG_TO_VIDEO_POINT_NOT_AVAILABLE,
    VIDEO_CHANGE_FACE_POINT_NOT_AVAILABLE,
    TEXT_TO_VIDEO_POINT_NOT_AVAILABLE
}
