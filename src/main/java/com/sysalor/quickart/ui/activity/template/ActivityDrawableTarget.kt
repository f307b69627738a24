/*
 * Glide target that shows a loaded drawable in the activity's preview image, stopping the
 * animation of the drawable it replaces and starting the new one if it is animatable. If the
 * activity is finishing or destroyed, the result is dropped after its animation is stopped. On
 * clear, the tracked drawable is stopped and the placeholder is shown.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ActivityDrawableTarget(
    private val activity: NativeTemplateCreateActivity
) : CustomTarget<Drawable>() {
    private var currentDrawable: Drawable? = null

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (activity.isFinishing || activity.isDestroyed) {
            (resource as? Animatable)?.stop()
            return
        }

        // This reads the view's current drawable rather than currentDrawable, so an animation set
        // by other code is also stopped.
        val previousDrawable = activity.binding.previewImage.drawable
        if (previousDrawable is Animatable) {
            previousDrawable.stop()
        }

        currentDrawable = resource
        activity.binding.previewImage.setImageDrawable(resource)
        (resource as? Animatable)?.start()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        (currentDrawable as? Animatable)?.stop()
        activity.binding.previewImage.setImageDrawable(placeholder)
        currentDrawable = null
    }
}
