package app.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import app.common.TimeoutRunnable;

/**
 * Kind 0 adds the toast view to a window and schedules a timeout. Kind 1 removes the view and
 * resets the controller state.
 */
public final class ToastTask implements Runnable {
    public final ToastController controller;
    public final int kind;

    public ToastTask(ToastController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        WindowManager windowManager;
        switch(this.kind) {
            case 0: {
                ToastController toastController = this.controller;
                Activity activity = toastController.contextHolder.activity;
                if(activity != null) {
                    // A destroyed activity yields no window manager. Nothing is then shown, and
                    // showing stays false.
                    windowManager = activity.isDestroyed() ? null : activity.getWindowManager();
                }
                else {
                    Application application = toastController.contextHolder.application;
                    windowManager = application == null ? null : ((WindowManager)application.getSystemService("window"));
                }
                if(windowManager != null) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.height = -2;
                    params.width = -2;
                    params.format = -3;
                    params.flags = 0x98;
                    params.packageName = toastController.packageName;
                    ToastImpl toast = toastController.toast;
                    params.gravity = toast.gravity;
                    params.x = toast.xOffset;
                    params.y = toast.yOffset;
                    params.verticalMargin = toast.verticalMargin;
                    params.horizontalMargin = toast.horizontalMargin;
                    params.windowAnimations = android.R.style.Animation_Toast;
                    // Only application-backed toasts set an explicit window type.
                    if(toastController.systemOverlay) {
                        params.type = 0x7F6;
                    }
                    try {
                        windowManager.addView(toast.view, params);
                        Handler handler = ToastController.mainHandler;
                        TimeoutRunnable timeout = new TimeoutRunnable(this, 1);
                        // Delay in milliseconds: duration 1 gives 3500, any other value 2000.
                        int delay = toast.duration == 1 ? 0xDAC : 0x7D0;
                        handler.postDelayed(timeout, ((long)delay));
                        ToastContextHolder holder = toastController.contextHolder;
                        holder.controller = toastController;
                        Activity holderActivity = holder.activity;
                        if(holderActivity != null) {
                            // Activity.registerActivityLifecycleCallbacks exists from API 29.
                            // Older releases register on the application, which reports every
                            // activity, and the holder filters by activity.
                            if(Build.VERSION.SDK_INT >= 29) {
                                holderActivity.registerActivityLifecycleCallbacks(holder);
                            }
                            else {
                                holderActivity.getApplication().registerActivityLifecycleCallbacks(holder);
                            }
                        }
                        // Set only after addView succeeds, so a rejected window token leaves the
                        // toast marked hidden.
                        toastController.showing = true;
                        ToastController.announceToast(toastController, toast.view);
                    }
                    catch(IllegalStateException | WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 1: {
                ToastController toastController = this.controller;
                try {
                    try {
                        Activity activity = toastController.contextHolder.activity;
                        if(activity != null) {
                            windowManager = activity.isDestroyed() ? null : toastController.contextHolder.activity.getWindowManager();
                        }
                        else {
                            Application application = toastController.contextHolder.application;
                            windowManager = application == null ? null : ((WindowManager)application.getSystemService("window"));
                        }
                        if(windowManager != null) {
                            // An IllegalArgumentException from removal is logged, and the reset
                            // below still runs.
                            windowManager.removeViewImmediate(toastController.toast.view);
                        }
                    }
                    catch(IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                catch(Throwable throwable) {
                    // The reset runs on every exit path, so showing is cleared and callbacks are
                    // unregistered even when removal throws.
                    toastController.contextHolder.detach();
                    toastController.showing = false;
                    throw throwable;
                }
                toastController.contextHolder.detach();
                toastController.showing = false;
            }
        }
    }
}
