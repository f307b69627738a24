/*
 * Declares a nested enum naming four host kinds: home, AI video, template creation and studio.
 */
package com.sysalor.quickart.ui.widget

class NativeTopPointsEntryFragmentState {
    enum class HostType { HOME, AI_VIDEO, TEMPLATE_CREATE, STUDIO }
}
