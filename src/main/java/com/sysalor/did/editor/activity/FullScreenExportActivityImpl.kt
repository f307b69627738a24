/*
 * An activity that runs a full-screen video export and handles its listener callbacks.
 * startExportVideo builds an EnVideoExport from the activity's database, view size, frame rate and
 * quality, registers itself as the listener, and starts the export. The callbacks then update the
 * progress bar, close the screen with a result, or pass the saved path on.
 */
package com.sysalor.did.editor.activity

import android.app.Activity
import android.os.Message
import com.beldarex.tool.EdToast
import com.sysalor.did.R
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import com.obsavel.libenjoyvideoeditor.IExportListener
import com.obsavel.libenjoyvideoeditor.util.SingleMediaScanner
import java.io.File

class FullScreenExportActivityImpl : FullScreenExportActivity(), IExportListener {
    private var enVideoExport: EnVideoExport? = null

    override fun startExportVideo(outPutPath: String) {
        enVideoExport = EnVideoExport(
            mMediaDB,
            glViewWidth,
            glViewHeight,
            frameRate,
            exportVideoQuality,
            1,
            outPutPath,
            false,
            this
        ).apply {
            startExportVideo()
        }
    }

    override fun stopExportVideo() {
        // Stopping runs on a new thread so the caller isn't blocked. If no export was ever
        // started, that thread does nothing.
        Thread {
            enVideoExport?.stopExportVideo()
        }.start()
    }

    override fun onExportUpdateProcess(progress: Int) {
        //设置导出的进度
        setExportProgress(progress)
    }

    override fun onExportStop() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onExportFinish(path: String) {
        val msg = Message()
        msg.obj = path
        //导出完成的消息
        msg.what = 1001
        //刷新相册
        SingleMediaScanner(this, File(path))
        //启动后台的任务去处理保存的消息
        bgExportHandler?.sendMessage(msg)
    }

    override fun onExportUnException(exInfo: String) {
        // The library restarts an export that failed in HardwareVideoEncoder; that one still ends.
        if (exInfo.contains("HardwareVideoEncoder")) return
        // runOnUiThread makes the toast and finish run on the main thread, whichever thread
        // delivers the error.
        runOnUiThread {
            EdToast.showToast(R.string.export_output_faild)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
