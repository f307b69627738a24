package app.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.toast.ToastApi;

/**
 * Toast drawn by adding its view to a window. contextKind 0 is backed by an activity, 1 by the
 * application.
 */
public final class ToastImpl implements ToastApi {
    public ToastController controller;
    public int contextKind;
    public int duration;
    public int gravity;
    public float horizontalMargin;
    public TextView textView;
    public View view;
    public float verticalMargin;
    public int xOffset;
    public int yOffset;

    public ToastImpl() {
    }

    public ToastImpl(Activity activity) {
        this();
        this.contextKind = 0;
        ToastController toastController = new ToastController(activity, this);
        toastController.systemOverlay = false;
        ToastContextHolder holder = new ToastContextHolder();
        holder.activity = activity;
        toastController.contextHolder = holder;
        this.controller = toastController;
    }

    public ToastImpl(Application application) {
        this();
        this.contextKind = 1;
        ToastController toastController = new ToastController(application, this);
        // Only application-backed toasts give the window an explicit type when shown.
        toastController.systemOverlay = true;
        ToastContextHolder holder = new ToastContextHolder();
        holder.application = application;
        toastController.contextHolder = holder;
        this.controller = toastController;
    }

    @Override  // ToastApi
    public final void cancel() {
        switch(this.contextKind) {
            case 0: {
                this.controller.hide();
                return;
            }
            case 1: {
                this.controller.hide();
            }
        }
    }

    @Override  // ToastApi
    public final void setDuration(int duration) {
        // Read when the toast is shown: 1 gives 3500 ms, any other value 2000 ms.
        this.duration = duration;
    }

    @Override  // ToastApi
    public final void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override  // ToastApi
    public final void setMargin(float horizontalMargin, float verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    @Override  // ToastApi
    public final void setText(CharSequence text) {
        TextView messageView = this.textView;
        // Does nothing until setView has supplied a view with a message TextView.
        if(messageView == null) {
            return;
        }
        messageView.setText(text);
    }

    @Override  // ToastApi
    public final void setView(View view) {
        this.view = view;
        if(view == null) {
            this.textView = null;
            return;
        }
        this.textView = ToastApi.findMessageView(view);
    }

    @Override  // ToastApi
    public final void show() {
        switch(this.contextKind) {
            case 0: {
                ToastController toastController = this.controller;
                // A second show while one is visible does nothing. Off the main thread, any
                // pending show is removed before posting again, so only one stays queued.
                if(!toastController.showing) {
                    boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
                    ToastTask task = toastController.showRunnable;
                    if(onMainThread) {
                        task.run();
                        return;
                    }
                    ToastController.mainHandler.removeCallbacks(task);
                    ToastController.mainHandler.post(task);
                }
                return;
            }
            case 1: {
                ToastController toastController = this.controller;
                if(!toastController.showing) {
                    boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
                    ToastTask task = toastController.showRunnable;
                    if(onMainThread) {
                        task.run();
                        return;
                    }
                    ToastController.mainHandler.removeCallbacks(task);
                    ToastController.mainHandler.post(task);
                }
            }
        }
    }
}
