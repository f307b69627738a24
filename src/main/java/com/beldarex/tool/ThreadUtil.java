package com.beldarex.tool;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background pools by size (one shared pool per size) and the main-thread check. */
public class ThreadUtil {
    private static final Map<Integer, ExecutorService> POOLS = new ConcurrentHashMap<>();

    public static ExecutorService getThreadPool(int size) {
        return POOLS.computeIfAbsent(size, n -> Executors.newFixedThreadPool(Math.max(1, n)));
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
