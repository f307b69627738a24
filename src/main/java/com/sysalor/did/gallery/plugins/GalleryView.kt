/*
 * A Flutter platform view that shows the view GalleryPlugin last cached, or null if none is cached
 * or it has been collected.
 */
package com.sysalor.did.gallery.plugins

import android.view.View
import io.flutter.plugin.platform.PlatformView
import io.reactivex.disposables.CompositeDisposable

class GalleryView(
) : PlatformView {
    private var compositeDisposable = CompositeDisposable()

    override fun getView(): View? {
        return GalleryPlugin.galleryView?.get()
    }

    override fun dispose() {
        compositeDisposable.clear()
    }
}
