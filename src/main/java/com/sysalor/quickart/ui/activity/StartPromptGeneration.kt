/*
 * Runs native generation for a prompt; finally resets generationSubmitting and refreshes the
 * generate button even when generation fails.
 */
package com.sysalor.quickart.ui.activity

internal suspend fun NativeAiVideoFragment.startPromptGeneration(promptValue: String) {
    try {
        startNativeGeneration(promptValue)
    } finally {
        generationSubmitting = false
        updateGenerateButtonState()
    }
}
