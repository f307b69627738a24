package app.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

/**
 * Owns one toast's show and hide tasks; both run on the main thread through mainHandler.
 */
public final class ToastController {
    public static final Handler mainHandler;
    public final String packageName;
    public boolean showing;
    public boolean systemOverlay;
    public final ToastImpl toast;
    public ToastContextHolder contextHolder;
    public final ToastTask showRunnable = new ToastTask(this, 0);
    public final ToastTask hideRunnable = new ToastTask(this, 1);

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public ToastController(Context context, ToastImpl toast) {
        this.toast = toast;
        this.packageName = context.getPackageName();
    }

    /**
     * Sends an event only when accessibility is enabled, labelled with Toast's class name and the
     * view's package.
     */
    public static void announceToast(ToastController controller, View view) {
        Context context = view.getContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService("accessibility");
        if(accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(0x40);
            event.setClassName(Toast.class.getName());
            event.setPackageName(context.getPackageName());
            view.dispatchPopulateAccessibilityEvent(event);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    /**
     * No-op when not showing. A pending show is cancelled first so it cannot run after this hide.
     */
    public final void hide() {
        if(!this.showing) {
            return;
        }
        ToastController.mainHandler.removeCallbacks(this.showRunnable);
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        ToastTask task = this.hideRunnable;
        if(onMainThread) {
            task.run();
            return;
        }
        ToastController.mainHandler.removeCallbacks(task);
        ToastController.mainHandler.post(task);
    }
}
