/*
 * Builds an audio waveform from a native object that reports progress through onEvent. Error and
 * completion events are posted to the main thread as runnables. getSampleData reads samples only
 * after completed is true, which is set either on the complete notification or by init. release
 * frees the native context and is also called from finalize.
 */
package hl.productor.aveditor.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysalor.quickart.ui.activity.musicmv.audio.AudioWaveFormRunnable;

import hl.productor.aveditor.AVEditorEnvironment;
import hl.productor.aveditor.AmObject;

import java.lang.ref.WeakReference;

import editor.EventListener;

import kotlinx.coroutines.AudioWaveErrorRunnable;

import waveform.AudioWaveFormInitListener;

public class AudioWaveForm extends AmObject implements EventListener {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AudioWaveFormInitListener initListener;
    public boolean completed = false;

    @Override
    public final void onTwoArgEvent(int arg1, long arg2, long arg3) {

    }

    @Override
    public final void onEvent(String event, final String detail) {
        if (TextUtils.equals("error", event)) {
            // Errors are handed to the main thread together with the detail text. completed stays
            // unchanged.
            handler.post(new AudioWaveErrorRunnable(this, 5, detail, false));
        } else if (TextUtils.equals("notify", event) && TextUtils.equals("complete", detail)) {
            // completed is set before the runnable is posted, so samples are readable by the time
            // the main thread handles it.
            completed = true;
            handler.post(new AudioWaveFormRunnable(this));
        }
    }

    private native long nCreate(Object listener, String str, String audioPath);

    private native int nSeekGetSampleDataMs(long mNativeContext, long arg1, long arg2, short[] data, int arg3);

    private native void nAbort(long mNativeContext);

    private native void nRelease(long mNativeContext);

    /**
     * Marks the samples readable; run on the main thread before the listener hears onInited.
     */
    public final void init() {
        completed = true;
    }

    public AudioWaveForm(String str, String audioPath, AudioWaveFormInitListener listener) {
        super(0L);
        AVEditorEnvironment.loadAveditor();
        this.initListener = listener;
        // The native side receives only a weak reference to this object as its listener.
        setNativePtr(this.nCreate(new WeakReference<>(this), str, audioPath));
    }

    public final void abort() {
        nAbort(getNativePtr());
    }

    public final void release() {
        // The pointer is zeroed after release, and finalize calls release again.
        nRelease(getNativePtr());
        setNativePtr(0);
    }

    @Override
    public final void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public final int getSampleData(long startMs, short[] data, int arg) {
        // Until completion this returns 0 and the native reader is not called.
        if (completed) {
            return nSeekGetSampleDataMs(getNativePtr(), 0, startMs, data, arg);
        }
        return 0;
    }

}
