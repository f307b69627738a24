/*
 * Turns each incoming push message into a system notification that opens RouterActivity. Title and
 * body come from the notification payload, and click routing fields from the data payload go into
 * the launch intent, wrapped in a PendingIntent. With a picUrl, Glide loads the image on the main
 * thread and the notification is posted with it as a big picture, or without it if loading fails.
 * Without a picUrl, the notification is posted at once.
 */
package com.sysalor.quickart.google.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.RouterActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class ViddoFirebaseMessageService : FirebaseMessagingService() {
    companion object {
        /**
         * This is the request code for every PendingIntent, so with FLAG_UPDATE_CURRENT a new
         * message replaces the extras of the previous one.
         */
        const val defaultId = 0
    }

    /**
     * The ID is fixed, so each message replaces the notification already shown instead of adding
     * another.
     */
    val notificationId = 1000
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val title = message.notification?.title ?: "Viddo"
        val body = message.notification?.body ?: "Viddo"
        val data = message.data
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "viddo")
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
        val intent = Intent(this, RouterActivity::class.java)
        // Custom routing needs both clickType and clickValue, and h5Url is forwarded only then.
        // Otherwise a tap routes with clickType 1 and HOMEPAGE.
        if (data.containsKey("clickType") && data.containsKey("clickValue")) {
            val clickType = data["clickType"]
            val clickValue = data["clickValue"]
            if (data.containsKey("h5Url")) {
                intent.putExtra("h5Url", data["h5Url"])
            }
            intent.putExtra("clickType", clickType)
            intent.putExtra("clickValue", clickValue)
        } else {
            intent.putExtra("clickType", "1")
            intent.putExtra("clickValue", "HOMEPAGE")
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            defaultId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        notificationBuilder.setContentIntent(pendingIntent)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created on every message; creating a channel with an existing ID keeps
        // the user's settings for it.
        val channel = NotificationChannel(
            "viddo",
            "viddo",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        //Add channel
        notificationManager.createNotificationChannel(channel)
        var picUrl: String? = null
        if (data.containsKey("picUrl")) {
            picUrl = data["picUrl"]
        }
        // A null or empty picUrl posts the text notification at once.
        if (picUrl.isNullOrEmpty()) {
            notificationManager.notify(notificationId, notificationBuilder.build())
        } else {
            // Glide's into must be called on the main thread, and this service callback does not
            // run there.
            Handler(Looper.getMainLooper()).post {
                Glide.with(this).`as`(Bitmap::class.java).load(picUrl).into(object :
                    CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        notificationBuilder.setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(resource)
                        )
                        notificationManager.notify(notificationId, notificationBuilder.build())
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // A failed load still posts the notification, just without the picture.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        notificationManager.notify(notificationId, notificationBuilder.build())
                    }
                }
                )
            }
        }
    }

    /**
     * Only calls super; FirebaseInitializer requests the token at startup instead.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
