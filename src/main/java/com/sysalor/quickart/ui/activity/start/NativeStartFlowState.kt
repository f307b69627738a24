package com.sysalor.quickart.ui.activity.start

/**
 * Where the splash screen sends a cold start.
 */
object NativeStartFlowState {
    enum class Destination { LANGUAGE, GUIDE, MAIN, VIP_SALE }
}
