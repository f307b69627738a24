/*
 * Runs the generation of a talking video in the background and reports the result to Dart code
 * through a method channel. Each start request first puts the service in the foreground. The
 * intent's extras then reach a worker thread, which makes an audio file from text unless a local
 * audio path was given. It then makes a video from the cover and that audio. A map with the
 * outcome goes to a Flutter engine that the service creates in onCreate and destroys in onDestroy.
 */
package com.sysalor.did.services

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.beldarex.tool.EdLog
import com.sysalor.aiservice.service.AIService
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.analytics.analysis
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DIDService : IntentService("MyService") {

    companion object {
        private const val TAG = "FileDownloaderService"
    }

    private var notification: Notification? = null

    /**
     * Lives from onCreate to onDestroy and is the only route for results. After onDestroy it is
     * null, so the safe calls skip sending.
     */
    private var flutterEngine: FlutterEngine? = null

    override fun onCreate() {
        super.onCreate()
        flutterEngine = FlutterEngine(this)
        // Starts Dart's default entrypoint so the Dart side can listen on the channel used in
        // onHandleIntent.
        flutterEngine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
    }

    override fun onDestroy() {
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start, before super queues the intent for the worker thread, so the
        // foreground notification is in place while the work runs.
        createNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.let { it ->
            val worksId = it.getIntExtra("worksId", 0)
            val worksCover = it.getStringExtra("worksCover") ?: ""
            val voiceContent = it.getStringExtra("voiceContent") ?: ""
            val voiceStyle = it.getStringExtra("voiceStyle") ?: ""
            val voiceName = it.getStringExtra("voiceName") ?: ""
            val voiceLang = it.getStringExtra("voiceLang") ?: ""
            val isVip = it.getBooleanExtra("isVip", false)
            val localVoicePath = it.getStringExtra("localVoicePath") ?: ""

            Log.e("localVoicePath=>>>>", localVoicePath + "0000")

            // runBlocking together with join keeps onHandleIntent from returning until the
            // coroutine finishes. Intents are therefore handled one at a time, and the service is
            // not stopped before the result is sent.
            runBlocking {
                GlobalScope.launch {
                    // 生成音频
                    val audioPath =
                        localVoicePath.ifEmpty {
                            AIService.textToVoice(
                                voiceContent,
                                voiceName,
                                voiceStyle,
                                voiceLang,
                                isVip
                            )
                        }

                    EdLog.e("zpf", "zpf_audioPath$audioPath")
                    // 生成视频
                    val videoPath = if (audioPath.isNullOrEmpty()) {
                        analysis("生成视频_符合要求点击生成_失败_音频失败")
                        ""
                    } else {
                        val digitalVideoPath = AIService.digital(worksCover, audioPath, isVip)
                        if (digitalVideoPath.isNullOrEmpty()) {
                            analysis("生成视频_符合要求点击生成_失败_数字人失败")
                        }
                        digitalVideoPath
                    }
                    EdLog.e("zpf", "zpf_videoPath$videoPath")

                    val hashMap = HashMap<String, Any?>()
                    hashMap["worksId"] = worksId
                    // -1失败,1成功
                    hashMap["worksState"] = if (videoPath.isNullOrEmpty()) -1 else {
                        analysis("生成视频_符合要求点击生成_成功")
                        1
                    }
                    hashMap["worksCover"] = worksCover
                    hashMap["videoPath"] = videoPath
                    // Flutter method channels must be invoked on the platform main thread, hence
                    // the switch away from the worker.
                    withContext(Dispatchers.Main) {
                        flutterEngine?.dartExecutor?.let {
                            MethodChannel(it.binaryMessenger, "services_handle_plugin").invokeMethod(
                                "onHandleIntent",
                                hashMap
                            )
                        }
                    }
                }.join()
            }
        }
    }

    private fun createNotification() {
        // Notification channels exist only from API 26. Below that, no notification is built and
        // startForeground is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "Viddo"
            val channelName = "Viddo"
            val notificationChannel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(notificationChannel)
            notification = NotificationCompat.Builder(App.app, channelId)
                .setContentTitle(App.app.getString(R.string.bp125))
                .setSmallIcon(R.drawable.ic_launcher_white)
                .build()
            notification?.let {
                try {
                    // Any exception here is printed and swallowed, so the work still runs, just
                    // without foreground status.
                    startForeground(8888, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
