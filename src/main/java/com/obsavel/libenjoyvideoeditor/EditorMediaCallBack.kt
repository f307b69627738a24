/*
 * Wraps an IMediaListener so that every callback is re-posted to the main thread's looper, which
 * lets the editor report events from any thread. Each override forwards its arguments unchanged
 * inside a posted Runnable, and release() ends delivery.
 */
package com.obsavel.libenjoyvideoeditor

import android.os.Handler
import android.os.Looper
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import java.io.Serializable

class EditorMediaCallBack : IMediaListener, Serializable {
    private var iMediaListener: IMediaListener
    /**
     * Nullable so that release() can detach it; after that, every callback is dropped by the safe
     * call and never reaches the wrapped listener.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    constructor(iMediaListener: IMediaListener) {
        this.iMediaListener = iMediaListener
    }

    override fun onAllRefreshComplete() {
        mHandler?.post(Runnable { iMediaListener.onAllRefreshComplete() })
    }

    override fun onEffectRefreshComplete(effectOperateType: EffectOperateType) {
        mHandler?.post(Runnable { iMediaListener.onEffectRefreshComplete(effectOperateType) })
    }

    override fun onPlayStop() {
        mHandler?.post { iMediaListener.onPlayStop() }
    }

    override fun onUpdateCurrentTime(position: Int, timestamp: Int) {
        mHandler?.post(
            Runnable {
                iMediaListener.onUpdateCurrentTime(
                    position, timestamp
                )
            })
    }

    fun release() {
        // A null token removes every pending runnable this wrapper posted, so queued events
        // already posted are discarded rather than delivered late.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    companion object {
        /** The posted body of onEffectRefreshComplete (the dispatch runnable calls it). */
        @JvmStatic
        fun notifyEffectRefreshComplete(cb: EditorMediaCallBack, type: EffectOperateType) {
            cb.iMediaListener.onEffectRefreshComplete(type)
        }

        /** The posted body of onUpdateCurrentTime (the progress runnables call it by this name). */
        @JvmStatic
        fun notifyProgress(cb: EditorMediaCallBack, position: Int, timestamp: Int) {
            cb.iMediaListener.onUpdateCurrentTime(position, timestamp)
        }
    }
}
