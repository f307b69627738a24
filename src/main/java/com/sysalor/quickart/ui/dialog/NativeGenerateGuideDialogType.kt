/*
 * Five generate-guide dialog variants; ordinals follow declaration order.
 */
package com.sysalor.quickart.ui.dialog

enum class NativeGenerateGuideDialogType {
    FUSION,
    FRAME,
    ELEMENT,
    FACE_DETECT, // 人脸检测
    AI_EDITOR,
}
