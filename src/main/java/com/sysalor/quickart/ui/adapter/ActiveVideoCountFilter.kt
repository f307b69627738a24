package com.sysalor.quickart.ui.adapter

import java.lang.ref.WeakReference

/**
 * True for references whose holder has been garbage-collected, as a removeAll predicate for
 * pruning tracked video holders.
 */
private object ActiveVideoCountFilter : (WeakReference<HomeBannerAdapter.VideoHolder>) -> Boolean {
    override fun invoke(weakHolder: WeakReference<HomeBannerAdapter.VideoHolder>): Boolean {
        // A cleared reference no longer points to a live holder
        return weakHolder.get() == null
    }
}
