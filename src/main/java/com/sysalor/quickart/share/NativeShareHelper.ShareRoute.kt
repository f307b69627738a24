/*
 * Enumerates the two routes a share can be sent through.
 */
package com.sysalor.quickart.share

internal enum class ShareRoute {
    SYSTEM_SEND_INTENT,
    TIKTOK_OPEN_SDK,
}
