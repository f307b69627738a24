/*
 * Starts a voice-change export of a sound entity's originalPath to outPutPath through
 * Tools.readyForVoiceChangeExport, handing it frenquencyChangeRatio and iExportListener. Stopping
 * uses state shared with other code: it sets EditorClipCompanion.isStopReverseExport, then on a
 * background thread calls Tools.nativeAbortTranscoding every 100 ms until Tools.isReverseExportEnd
 * is true. After that it deletes the output, clears the flag and calls onExportStop.
 */
package com.obsavel.libenjoyvideoeditor

import com.obsavel.libenjoyvideoeditor.companion.EditorClipCompanion
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import java.io.Serializable

class EnVoiceChangeExport(soundEntity: SoundEntity, outPutPath: String, frenquencyChangeRatio: Double, iExportListener: IExportListener) :
    Serializable {
    private var soundEntity: SoundEntity
    private var outPutPath: String
    private var frenquencyChangeRatio:Double
    private var iExportListener:IExportListener

    fun startExportVoice() {
        // An empty originalPath returns without starting or notifying the listener.
        if(soundEntity.originalPath.equals("")){
            return
        }
        var pathList = ArrayList<String>()
        pathList.add(soundEntity.originalPath)
        Tools.readyForVoiceChangeExport(iExportListener,pathList,outPutPath,0,0,frenquencyChangeRatio)
    }

    fun stopExportVoice() {
        EditorClipCompanion.isStopReverseExport = true
        // The polling runs on its own thread so the caller is not blocked.
        Thread { awaitExportStop() }.start()
    }

    // Keeps aborting the native transcoding until it reports its end, then cleans up the output.
    private fun awaitExportStop() {
        // Any exception is dropped by the empty catch, which skips the cleanup and onExportStop.
        try {
            while (!Tools.isReverseExportEnd) {
                Tools.nativeAbortTranscoding()
                Thread.sleep(100L)
            }
            FileUtil.deleteAll(outPutPath)
            EditorClipCompanion.isStopReverseExport = false
            iExportListener.onExportStop()
        }catch (e:Exception){

        }
    }

    init {
        this.soundEntity = soundEntity
        this.outPutPath = outPutPath
        this.frenquencyChangeRatio = frenquencyChangeRatio
        this.iExportListener = iExportListener
    }
}
