/*
 * Holds only an enum naming three outcomes: long press, click, none.
 */
package com.sysalor.quickart.ui.activity.setting

internal class VersionPressClassifier {
    internal enum class Outcome {
        LONG_PRESS,
        CLICK,
        NONE,
    }
}
