package com.sysalor.quickart.ui.activity.avatar

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sysalor.quickart.ui.adapter.MaterialItemViewHolder
import com.sysalor.quickart.ui.adapter.MaterialViewHolder

/**
 * Glide [com.bumptech.glide.request.RequestListener] shared by three call sites, selected by [kind]:
 *
 * - 0: once loaded, posts a re-fit of the drawable on the
 *   [AvatarFacePickerDialog] image view.
 * - 1 / other: hide the icon ImageView when the underlying Glide load fails.
 */
class GlideLoadListener(
    val owner: Any,
    val kind: Int,
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        when (kind) {
            0 -> {}
            // Returning false below still lets Glide set its error placeholder; the icon is hidden
            // on top of that.
            1 -> (owner as MaterialViewHolder).aimodelIcon.visibility = View.GONE
            else -> (owner as MaterialItemViewHolder).aimodelIcon.visibility = View.GONE
        }
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        when (kind) {
            0 -> {
                val dlg = owner as AvatarFacePickerDialog
                // Posting defers the fit until the ImageView has its new drawable and size, since
                // Glide calls this before setting the resource.
                dlg.binding.imageView.post { AvatarFacePickerDialog.applyCenterCropMatrix(dlg.binding.imageView, resource) }
            }

            else -> {}
        }
        // Returning false lets Glide set the resource on the target itself.
        return false
    }
}
