package com.sysalor.quickart.plugins.worker;

import android.app.Activity;

import com.sysalor.quickart.ui.dialog.TwoChoiceDialog;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Shows a TwoChoiceDialog in the given style on an Activity tracked by AiWorkerUtil. When no live
 * Activity is found, run returns without showing anything. Any error from building or showing the
 * dialog is caught inside run.
 */
public final class DialogShowRunnable implements Runnable {
    public final int style;

    public DialogShowRunnable(int style) {
        this.style = style;
    }

    @Override
    public final void run() {
        int targetStyle = this.style;
        AiWorkerUtil.INSTANCE.ensureLifecycleRegistered();

        // 优先使用前台Activity，没有则使用当前Activity
        Activity targetActivity = AiWorkerUtil.foregroundActivity;
        if (targetActivity == null) {
            targetActivity = AiWorkerUtil.currentActivity;
        }
        // A finishing or destroyed candidate is discarded without trying currentActivity, so if
        // the foreground Activity is closing, the run ends here.
        if (targetActivity != null && (targetActivity.isFinishing() || targetActivity.isDestroyed())) {
            targetActivity = null;
        }
        if (targetActivity == null) {
            return;
        }
        if (targetActivity.isFinishing() || targetActivity.isDestroyed()) {
            return;
        }

        // Any Throwable from constructing or showing the dialog is caught and wrapped as a
        // failure, so run never throws to its executor.
        try {
            Result.Companion companion = Result.Companion;
            new TwoChoiceDialog(targetActivity, targetStyle).show();
            Object result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            Object exception = ResultKt.createFailure(throwable);
        }
    }
}
