/*
 * Forwards SurfaceTexture frame-available callbacks to a native handle, delivering them through a
 * worker's handler that every live instance shares. A class-locked reference count creates the
 * worker with the first instance and quits its thread when the last instance detaches. finalize
 * detaches first and then releases the native handle.
 */
package hl.productor.aveditor;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;

import app.worker.CacheWorker;

public class SurfaceTextureListener implements SurfaceTexture.OnFrameAvailableListener
{
    public static CacheWorker sharedHandler = null;
    public static volatile int refCount = 0;
    public CacheWorker handler = null;

    public final long nativeHandle;
    public final SurfaceTexture texture;
    private native void nativeOnFrameAvailable(long nativePtr);
    private native void nativeRelease(long nativePtr);

    @Keep
    public SurfaceTextureListener(SurfaceTexture st, long nativePtr)
    {
        super();

        this.texture = st;
        this.nativeHandle = nativePtr;

        synchronized (SurfaceTextureListener.class)
        {
            if(sharedHandler == null)
                sharedHandler = new CacheWorker();
            ++refCount;
            handler = sharedHandler;
        }

        // Registered after the count is raised, so the shared worker exists before any frame can
        // arrive.
        st.setOnFrameAvailableListener(this, (Handler) handler.handler);
    }

    @Keep
    public void detachListener()
    {
        texture.setOnFrameAvailableListener(null);

        // Clearing handler at the end makes a second detach, such as the one from finalize, skip
        // the decrement.
        if(handler != null)
        {
            synchronized (SurfaceTextureListener.class)
            {
                --refCount;
                if(refCount == 0)
                {
                    if(sharedHandler != null)
                    {
                        // Quits only while the thread is still alive; dropping sharedHandler makes
                        // the next constructor build a fresh worker.
                        HandlerThread thread = (HandlerThread) sharedHandler.thread;
                        if(thread != null && thread.isAlive())
                            ((HandlerThread) sharedHandler.thread).quit();
                        sharedHandler = null;
                    }
                }
            }

            handler = null;
        }
    }

    @Override
    public final void finalize() throws Throwable
    {
        detachListener();

        if(nativeHandle!=0)
            nativeRelease(nativeHandle);

        super.finalize();
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        nativeOnFrameAvailable(nativeHandle);
    }
}
