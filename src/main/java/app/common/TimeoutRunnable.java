package app.common;

import app.billing.ToastTask;

/** Runs when a shown toast's time is up: kind 1 hides the toast of the task's controller. */
public final class TimeoutRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TimeoutRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((ToastTask) target).controller.hide();
        }
    }
}
