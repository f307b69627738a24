/*
 * Forwards each accepted value unchanged to onEnhanceView; both sourceSlot branches make the same
 * call.
 */
package com.sysalor.quickart.ui.activity.template

class FunctionConsumer(
    private val sourceSlot: Int,
    private val onEnhanceView: (Any?) -> Unit
) : z2.g_2<Any?> {
    override fun accept(t: Any?) {
        when (sourceSlot) {
            0 -> onEnhanceView(t)
            else -> onEnhanceView(t)
        }
    }
}
