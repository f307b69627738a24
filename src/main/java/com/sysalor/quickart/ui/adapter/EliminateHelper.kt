package com.sysalor.quickart.ui.adapter

/** The home functions whose ads were loaded; FunctionListAdapter marks those tiles. Written from its callers. */
object EliminateHelper {
    @JvmField
    val LOAD_FUNCTION_ADS: MutableList<FunctionAd> = mutableListOf()

    /** One function with a loaded ad, by its function name. */
    class FunctionAd(private val name: String) {
        fun getName(): String = name
    }
}
