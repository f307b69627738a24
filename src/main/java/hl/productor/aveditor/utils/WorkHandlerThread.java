package hl.productor.aveditor.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** A named thread with a looper that runs posted work in order (run at once when already on it). */
public class WorkHandlerThread {
    private final HandlerThread thread;
    private final Handler handler;

    public WorkHandlerThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Looper getWorkLooper() {
        return thread.getLooper();
    }

    public void runOnWorkThread(Runnable runnable) {
        if (Looper.myLooper() == thread.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
