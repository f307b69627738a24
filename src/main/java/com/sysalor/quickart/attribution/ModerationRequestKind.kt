/*
 * Lists four kinds of moderation request, including UNKNOWN.
 */
package com.sysalor.quickart.attribution

internal enum class ModerationRequestKind {
    TEMPLATE,
    CUSTOM,
    TEXT2VIDEO,
    UNKNOWN,
}
