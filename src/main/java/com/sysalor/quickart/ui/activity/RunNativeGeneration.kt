/*
 * Even when generation throws or is cancelled, the finally block clears the submitting flag and
 * refreshes the generate button.
 */
package com.sysalor.quickart.ui.activity

private suspend fun NativeAiVideoFragment.runNativeGeneration(prompt: String) {
    try {
        startNativeGeneration(prompt)
    } finally {
        generationSubmitting = false
        updateGenerateButtonState()
    }
}
