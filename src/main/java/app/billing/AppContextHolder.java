package app.billing;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.toast.ToastStrategy;

import java.lang.ref.WeakReference;

/**
 * The activity is held only through a weak reference, so this holder never keeps it alive.
 */
public final class AppContextHolder implements ToastStrategy {
    public static final Handler mainHandler;
    public final Object lock;
    public WeakReference activityRef;
    public Application application;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public AppContextHolder() {
        this.lock = new Object();
    }
}
