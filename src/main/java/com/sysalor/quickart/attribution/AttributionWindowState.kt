/*
 * Lists the attribution window states: idle, waiting, completed, and timed out.
 */
package com.sysalor.quickart.attribution

enum class AttributionWindowState {
    IDLE,
    WAITING,
    COMPLETED,
    TIMEOUT
}
