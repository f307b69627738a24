/*
 * After a points purchase, generation starts straight away with no further checks.
 */
package com.sysalor.quickart.ui.activity.template

internal suspend fun handlePointsPurchase(activity: NativeTemplateCreateActivity) {
    activity.startGeneration()
}
