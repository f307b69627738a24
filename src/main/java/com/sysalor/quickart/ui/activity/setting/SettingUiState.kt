/*
 * Immutable snapshot of the settings screen's point id and display flags.
 */
package com.sysalor.quickart.ui.activity.setting

internal data class SettingUiState(
    val pointId: String,
    val appVersionNew: Boolean,
    val showQuestionnaire: Boolean,
    val hideQuestionnaireRedTip: Boolean,
    val showAtu: Boolean,
)
