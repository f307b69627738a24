/*
 * Runs each queued material download on the IntentService worker thread. onHandleIntent turns the
 * "download_bean" extra into a SiteFileFetch, runs it on a one-thread executor, records the bean
 * in the app's task list (and in the download database for category 0), then blocks until the
 * fetch ends. The service is itself the bean's notification target: the three-argument
 * updateProcess hands failure tips to the main-thread handler, which shows them as a toast, and
 * updateFinish counts down task_num. On Android O and later each start promotes the service to the
 * foreground under a "Download" channel.
 */
package com.beldarex.materialdownload;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.EditorApp;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.EdToast;
import com.beldarex.tool.ThreadUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileDownloaderService extends IntentService implements DownloadListener {

    private static final String TAG = "FileDownloaderService";

    public static final int NOTIFICATION_DOWNLOADING_ID = -1000;
    /**
     * One thread means at most one fetch runs at a time; onDestroy shuts it down so no new fetches
     * are taken.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private Notification notification;
    public Intent managerIntent;

    /**
     * Checked by the failure callback; while true, failures are neither marked nor toasted.
     */
    public static boolean delete_all = false;
    public static NotificationManager notificationManager;
    private PendingIntent finishIntent;
    public static PendingIntent contentIntent;
    public static PendingIntent errIntent;
    public static Notification errNotification;
    public static Notification finishNotification;
    /**
     * Only decremented here, in updateFinish.
     */
    public static int task_num = -1;


    /**
     * A no-argument Handler binds to the looper of the thread that builds it; the service is built
     * on the main thread, so toasts posted from pool threads are shown there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String cotentStr = "";
            switch (msg.what) {
                case 3:
                    String materialName = msg.getData().getString("materialName");
                    cotentStr = msg.getData().getString("msg");
                    // An empty or null tip shows nothing, so a failure can be recorded without a
                    // toast.
                    if (null != cotentStr && !cotentStr.equals("")) {
                        EdToast.showToast(materialName + cotentStr, -1, 0);
                    }
                    break;
            }

        }
    };

    public FileDownloaderService(String name) {
        super(name);

    }

    /**
     * Android creates services through the no-argument constructor; the empty string names the
     * worker thread.
     */
    public FileDownloaderService() {
        super("");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called again in onHandleIntent, so the foreground notification is also set up on the
        // worker thread before each download.
        createNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        createNotification();
        if (intent != null) {
            SiteInfoBean bean = (SiteInfoBean) intent.getSerializableExtra("download_bean");
            EdLog.i(TAG, "bean" + bean.state + (bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId) + bean.materialIcon + bean.materialName + bean.downloadLength + "  "
                    + bean.downloadstateHeader + "  "
                    + bean.fileSize + "  "
                    + bean.nSplitter + "  " + bean.place + "  "
                    + bean.sFileName + "  "
                    + bean.sFilePath);
            // Points the fetch's callbacks back at this service; a listener from the app is
            // attached as well only when one is set.
            bean.notification = this;
            bean.state = -1;
            if (EditorApp.Companion.getApp().getDownloadlistener() != null) {
                bean.listener = EditorApp.Companion.getApp().getDownloadlistener();
            }
            SiteFileFetch fileFetch = new SiteFileFetch(bean);
            // When SiteFileFetch reports fileEquesStop, the bean is not stored or queued and the
            // intent ends here.
            if (fileFetch.fileEquesStop) {
                return;
            }
            bean.siteFileFecth = fileFetch;

            // The fetch is handed to the one-thread executor, so downloads run one after another
            // and onHandleIntent waits for the file to be fetched before it returns.
            Future<?> fetchFuture = executor.submit(fileFetch);
            // Only category-0 materials are saved to the download database; others are kept in the
            // in-memory lists only.
            if (bean.materialCategory == 0) {
                EditorApp.Companion.getApp().getDownloader().downDb.save(bean);
            }
            // Both lists are keyed by materialID for category 0 and by materialGiphyId otherwise;
            // the contains check keeps each id once in the material list.
            EditorApp.Companion.getApp().getTaskList().put((bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId), bean);
            if (!EditorApp.Companion.getApp().getTaskMaterialList().contains((bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId))) {
                EditorApp.Companion.getApp().getTaskMaterialList().add((bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId));
            }
            // An interrupt restores the thread's interrupt flag; other failures of the fetch are
            // printed and the intent still finishes normally.
            try {
                fetchFuture.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void createNotification() {
        // Below API 26 no channel or foreground notification is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String Id = "Download";
            String name = "Download";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(Id, name, importance);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            NotificationCompat.Builder  builder = new NotificationCompat.Builder(EditorApp.Companion.getApp(), Id)
                    .setContentTitle("Download")
                    .setContentText("Just a while");

            this.notification = builder.build();
            if (this.notification != null) {
                try {
                    startForeground(8888, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    @Override
    public void updateProcess(final Object entity) {

    }

    @Override
    public synchronized void updateProcess(final Exception state, final String failTips, final Object entity) {

        ThreadUtil.getThreadPool(1).submit(new Runnable() {
            @Override
            public void run() {
                if (delete_all) {
                    return;
                }
                SiteInfoBean bean = (SiteInfoBean) entity;
                bean.state = 6;
                Message msg = new Message();
                msg.what = 3;
                msg.getData().putString("materialName", bean.materialName);
                // For category 0 the material id must parse as an int; other categories send 0.
                msg.getData().putInt("materialID", bean.materialCategory == 0 ? Integer.parseInt(bean.materialID) : 0);
                msg.getData().putString("msg", failTips);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void updateFinish(Object entity)
    {
        EdLog.i(TAG, "updateFinish");
        // Not synchronized, unlike the failure callback.
        task_num --;

    }
}
