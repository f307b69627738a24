/*
 * Holds a fixed pool of four worker threads, a lock, and a lazily set main-thread Handler that
 * MainThread.postToMainThread fills.
 */
package app.mainthread2;

import android.os.Handler;

import base.AdIdProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool extends AdIdProvider {

    public final Object lock = new Object();
    public volatile Handler mainHandler;

    public final ExecutorService workerPool = Executors.newFixedThreadPool(4, new PoolThreadFactory());

}
