/*
 * A reusable function object that ignores everything and yields true.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

/**
 * 始终返回 true。
 */
internal object LoadAlwaysTrue : () -> Boolean {
    override fun invoke() = true
}
