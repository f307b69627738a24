package app.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

/**
 * Ties a toast to its activity's lifecycle. controller is non-null only from a successful show
 * until detach.
 */
public final class ToastContextHolder implements Application.ActivityLifecycleCallbacks {
    public Activity activity;
    public Application application;
    public ToastController controller;

    /**
     * Must mirror the registration in ToastTask: on API 29 and above the callbacks sit on the
     * activity, otherwise on its application.
     */
    public final void detach() {
        this.controller = null;
        if(this.activity != null) {
            if(Build.VERSION.SDK_INT >= 29) {
                this.activity.unregisterActivityLifecycleCallbacks(this);
                return;
            }
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        // Events for other activities are ignored, which matters when registered on the
        // application.
        if(this.activity != activity) {
            return;
        }
        ToastController toastController = this.controller;
        if(toastController != null) {
            toastController.hide();
        }
        this.detach();
        // Dropping the reference keeps the holder from retaining a destroyed activity.
        this.activity = null;
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        // Pausing the owning activity hides the toast but keeps the activity for a later show.
        if(this.activity != activity) {
            return;
        }
        ToastController toastController = this.controller;
        if(toastController == null) {
            return;
        }
        toastController.hide();
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
    }
}
