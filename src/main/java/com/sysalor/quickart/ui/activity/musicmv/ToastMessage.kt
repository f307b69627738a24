package com.sysalor.quickart.ui.activity.musicmv

import androidx.annotation.StringRes

/**
 * A MusicMvEvent asking the page to show the string [resId] as a toast, formatted with
 * [formatArgs] when given; [kind] tells the callers' toasts apart (0 when unset).
 */
data class ToastMessage(
    @StringRes val resId: Int,
    val kind: Int = 0,
    val formatArgs: List<Any>? = null,
) : MusicMvEvent
