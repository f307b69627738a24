/*
 * Callable object that puts the text it is given into the fragment's prompt.
 */
package com.sysalor.quickart.ui.activity

private class OpenHistoryPromptCallback(
    private val fragment: NativeAiVideoFragment
) : (String) -> Unit {
    override fun invoke(content: String) {
        fragment.applyPromptText(content)
    }
}
