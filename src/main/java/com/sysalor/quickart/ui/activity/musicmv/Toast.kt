/*
 * Event that asks for a toast from a string resource, optionally long, with format arguments.
 */
package com.sysalor.quickart.ui.activity.musicmv

import androidx.annotation.StringRes

internal data class Toast(
    @StringRes val resId: Int,
    val long: Boolean = false,
    val formatArgs: List<Any> = emptyList()
) : MusicMvEvent
