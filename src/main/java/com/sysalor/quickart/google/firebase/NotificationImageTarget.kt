/*
 * Glide target that, once a bitmap loads, sets it as both the large icon and the expanded big
 * picture, then posts the notification under the service's notificationId.
 */
package com.sysalor.quickart.google.firebase

import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class NotificationImageTarget(
    val builder: NotificationCompat.Builder,
    val notificationManager: NotificationManager,
    val service: ViddoFirebaseMessageService,
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        builder.setLargeIcon(bitmap)
        // bigLargeIcon(null) hides the large icon in the expanded view, so the picture is not
        // shown twice.
        builder.setStyle(
            NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .bigLargeIcon(null as Bitmap?)
        )
        notificationManager.notify(service.notificationId, builder.build())
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
