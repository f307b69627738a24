/*
 * Shows and updates a single progress-bar notification for an export. init registers a
 * low-importance channel on API 26 and newer. It then builds a notification with a 0–100 bar that
 * reopens the caller's class when tapped, and posts it. update rewrites the text and bar on the
 * same builder, and delete cancels by id. The manager and builder are static and replaced on every
 * init, so init must run before update or delete, and only the latest init's builder is kept.
 */
package com.obsavel.libenjoyvideoeditor.control;

import app.logging.LogHelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.R;

import kotlin.reflect.AppStatics;

public class DownloadNotification  {
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;
    /**
     * Captured once when the class loads, so update reads its success and failure strings from
     * this context, not from the one passed to init.
     */
    private static Context mcontext=AppStatics.appContext;
    private static final String CHANNEL_ID = "download_channel";//channel的id
    public static void init(String title, int notificationid, Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
       // Notification channels exist only from API 26; this check compares the running device
       // level.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知渠道
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "download channel", NotificationManager.IMPORTANCE_LOW);// 第一个参数为id，第三个参数为优先度
            channel.setDescription("download notification");
            notificationManager.createNotificationChannel(channel);
       }
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "cxs", "class name = " + String.valueOf(context.getClass()));
        // Tapping relaunches the caller's own class as a launcher entry, with the notification id
        // carried as a string extra.
        Intent appIntent = new Intent(context, context.getClass());
        appIntent.setData(Uri.parse("package:"));
        appIntent.putExtra("app_id", ""+notificationid);//传递编号
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Using the notification id as the request code keeps one PendingIntent per id.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and a mutability flag is
        // required from Android 12.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notificationid, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder= new NotificationCompat.Builder(context,CHANNEL_ID)
               .setContentIntent(contentIntent)//执行意图
               .setContentTitle(title)//设置title
               .setContentText(context.getResources().getString(R.string.export_output_init))
                .setProgress(100, 0, false)//进度条的设置           参数一：最大值,参数二：当前进度，参数三：是否为不确定进度
                .setSmallIcon(R.drawable.main_title_save)//设置图标
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE);
       notificationManager.notify(notificationid, builder.build());//显示通知
    }

    public static void update(String title, int notificationid, int progress) {
        // A progress of 100 or more shows the success text and pins the bar at 100, so 150 shows
        // 100. Exactly -1 shows the failure text and resets the bar to 0. Any other value keeps
        // the previous text and is passed to the bar unchanged.
        if(progress>=100){
           String contentMessage=mcontext.getResources().getString(R.string.export_output_success);
            builder.setContentText(contentMessage);
            progress=100;
        }else if(progress==-1){
            String contentMessage=mcontext.getResources().getString(R.string.export_output_faild);
            builder.setContentText(contentMessage);
            progress=0;
        }
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "cxs", "progress update="+progress);
        // The same builder is posted again under the given id, so the notification is replaced
        // rather than duplicated.
        builder.setProgress(100, progress, false)
               .setContentTitle(title);//设置title
       notificationManager.notify(notificationid, builder.build());
    }
    /**
     * Uses the manager stored by init, so init must have run first.
     */
    public static void delete(int nID){
        notificationManager.cancel(nID);
    }
}
