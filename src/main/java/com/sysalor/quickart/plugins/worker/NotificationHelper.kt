/*
 * Builds and posts a silent, auto-cancelling high-priority notification whose tap opens
 * RouterActivity with extras that point it at the studio.
 */
package com.sysalor.quickart.plugins.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.sysalor.quickart.R
import com.sysalor.quickart.google.firebase.ViddoFirebaseMessageService
import com.sysalor.quickart.ui.activity.RouterActivity

class NotificationHelper {
    companion object {

        /**
         * 创建点击后跳转到工作室页面的 PendingIntent
         */
        fun createStudioPendingIntent(context: Context): PendingIntent {
            val appId = ViddoFirebaseMessageService.defaultId
            val intent = Intent(context, RouterActivity::class.java)
            // The clickType and clickValue extras are the only data handed to RouterActivity, so
            // the destination is carried entirely by these two strings.
            intent.putExtra("clickType", "1")
            intent.putExtra("clickValue", "STUDIO")
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent
            // and replaces its extras; FLAG_IMMUTABLE stops whoever fires it from changing the
            // intent.
            return PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun showNotification(
            context: Context,
            noticeStr: String,
        ) {
            // On Android 8 and later the notification only appears if a channel with the id art
            // has been created.
            val notification =
                NotificationCompat.Builder(
                    context,
                    "art",
                )
                    .setSmallIcon(R.drawable.ic_notification)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setContentText(noticeStr)
                    .setAutoCancel(true)
                    .setSilent(true)
                    .setContentIntent(createStudioPendingIntent(context))
                    .build()
            // The fixed id 10001 makes each new notice replace the previous one, and if
            // notificationManager is null the safe call skips posting.
            AiSubStepWork.notificationManager?.notify(10001, notification)
        }
    }

}
