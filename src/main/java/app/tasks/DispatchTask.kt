/*
 * Runs one of several small jobs on an untyped target, chosen by an integer kind, so that a single
 * Runnable type can carry different work to whatever thread executes it. The run method casts the
 * target to the type that its kind expects, does the job, and returns. The jobs cover resetting a
 * seek bar, saving a digest of the remote config file, fetching remote configs, sending a debug
 * event and destroying a WebView. A target of the wrong type for its kind fails at the cast.
 */
package app.tasks

import android.content.Context
import android.webkit.WebView
import cn.thinkingdata.core.sp.AbstractStoragePlugin
import cn.thinkingdata.core.utils.MessageDigestUtils
import cn.thinkingdata.remoteconfig.core.AppConfigContext
import cn.thinkingdata.remoteconfig.core.RemoteConfigClient
import cn.thinkingdata.remoteconfig.task.NameKeyPair
import cn.thinkingdata.strategy.core.task.TaskManager
import com.obsavel.videoeditor.timelineview.widget.editor.SpeedControlSeekBarView
import java.io.File
import java.io.Serializable
import kotlin.reflect.AppStatics
import org.json.JSONObject

/**
 * Runs one of several small jobs, chosen by [kind], on [target].
 */
class DispatchTask(val target: Any?, val kind: Int) : Runnable {
    constructor(target: Any?, obj: Serializable?, kind: Int) : this(target, kind)
    /**
     * Each branch returns at its end, so at most one job runs, and a kind matching no branch does
     * nothing.
     */
    override fun run() {
        if (kind == 10) {

            // Ends any drag and sets the listener-suppression flag, then invalidate asks the view
            // to redraw with that state.
            val b = target as SpeedControlSeekBarView
            b.dragging=false
            b.suppressListener=true
            b.invalidate()
            return
        }

        // Stores an MD5 of the remote config file's modification time.
        if (kind == 11) {
            val appConfigContext = target as AppConfigContext

            try {
                // Waits 200 ms before the file's modification time is read.
                Thread.sleep(200)
                // The path is the app data directory, then shared_prefs, then
                // td.remote.config.<appId>.xml.
                val file =
                    File(
                        File(
                            (appConfigContext.context as Context).applicationInfo.dataDir,
                            "shared_prefs"
                        ),
                        "td.remote.config." + (appConfigContext.appId as String) + ".xml"
                    )
                // If the file is missing, nothing is saved. A null storage also skips the save,
                // and any exception, including a failed cast, is swallowed.
                if (file.exists()) {
                    val abstractStoragePlugin: AbstractStoragePlugin? =
                        appConfigContext.storage as AbstractStoragePlugin?
                    abstractStoragePlugin?.save(
                        1009,
                        MessageDigestUtils.calculateMD5(
                            java.lang.Long.toString(
                                file.lastModified()
                            ) + "td-remote-config"
                        )
                    )
                }
            } catch (ignored: Exception) {
            }
            return
        }

        if (kind == 12) {
            val b= target as RemoteConfigClient
            val pending = b.observers
            // The size is read once before the loop, and each entry must be a String.
            val size = pending.size
            for (i in 0 until size) {
                val remoteConfigName = pending[i] as String
                AppStatics.logInfo("network is available , fetch remote config")
                b.fetchConfig(1, remoteConfigName, false)
            }
            // The list is cleared only after every pending name has been fetched, so each name is
            // fetched once per run.
            b.observers.clear()
            return
        }

        if(kind==14){
            // A null target skips the fetch, and a target of any other type throws at the cast.
            // The key selects the client, and the value is the config name.
            if((target as NameKeyPair?) != null) {
                val remoteConfigClient = RemoteConfigClient.getClient(target.key)
                if (remoteConfigClient != null) {
                    remoteConfigClient.fetchConfig(1, target.value, true)
                }
            }
            return
        }

        if(kind==15){
            val b= target as TaskManager
            val moduleName=b.appId

            // Failures while building or sending the event are swallowed.
            try {
                val jSONObject = JSONObject()
                jSONObject.put("#ops_risk_type", "2")
                cn.thinkingdata.strategy.utils.DebugEvent.send("te_ops_client_risk_record", 0, moduleName, jSONObject)
            } catch (unused: java.lang.Exception) {
            }
            return
        }

        if(kind==18){
            (target as WebView).destroy()
            return
        }

    }

}
