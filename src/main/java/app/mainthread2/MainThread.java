/*
 * Lazily created singleton that reports whether the caller is on the Android main thread. It posts
 * work there through a Handler that is built on first use and kept in its ThreadPool.
 */
package app.mainthread2;

import android.os.Handler;
import android.os.Looper;

import base.AdIdProvider;
import com.applovin.impl.Y_2;

public final class MainThread extends AdIdProvider {

    public static volatile MainThread instance;
    public static final Y_2 serialExecutor = new Y_2(1);
    public final ThreadPool taskExecutor = new ThreadPool();

    /**
     * Double-checked locking: the volatile instance lets the fast path skip the lock, and the
     * second null check inside it stops two racing threads from each creating an instance.
     */
    public static MainThread getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainThread.class) {
            if (instance == null) {
                instance = new MainThread();
            }
        }
        return instance;
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public final void postToMainThread(Runnable runnable) {
        ThreadPool pool = taskExecutor;
        if (pool.mainHandler == null) {
            synchronized (pool.lock) {
                if (pool.mainHandler == null) {
                    pool.mainHandler = Handler.createAsync(Looper.getMainLooper());
                }
            }
        }
        pool.mainHandler.post(runnable);
    }

}
