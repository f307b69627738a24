/*
 * A single scheduler that owns a HandlerThread named remote.sdk.timerWorker, a TimerHandler bound
 * to that thread's looper, a TriggerHolder, and lists of pending and completed tasks. Each
 * construction starts a new thread, so callers go through getInstance to share one.
 */
package cn.thinkingdata.remoteconfig.task;

import android.os.HandlerThread;

import java.util.ArrayList;

import store.TriggerHolder;
import timer.TimerHandler;

public final class TaskScheduler {
    public static TaskScheduler instance;
    public final TimerHandler handler;
    public boolean started = false;
    public final TriggerHolder listener = new TriggerHolder(this);
    public final ArrayList pendingTasks = new ArrayList();
    public final ArrayList completedTasks = new ArrayList();

    public TaskScheduler() {
        HandlerThread handlerThread = new HandlerThread("remote.sdk.timerWorker", 1);
        handlerThread.start();
        // getLooper is called only after start; it blocks until the new thread has prepared its
        // looper.
        this.handler = new TimerHandler(this, handlerThread.getLooper(), 3);
    }

    /**
     * Lazy singleton, locked so that threads calling this at once share a single
     * scheduler and its worker thread.
     */
    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }
}
