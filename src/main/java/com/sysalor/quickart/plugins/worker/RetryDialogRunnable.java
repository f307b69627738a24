/*
 * Shows a two-choice dialog of the stored type on whichever activity the worker utility is
 * tracking, preferring the foreground one. It does nothing when there is no usable activity.
 */
package com.sysalor.quickart.plugins.worker;

import android.app.Activity;

import com.sysalor.quickart.ui.dialog.TwoChoiceDialog;

import kotlin.Result;
import kotlin.Unit;
import kotlin.l_2;

public final class RetryDialogRunnable implements Runnable {
    public final int dialogType;

    public RetryDialogRunnable(int dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public final void run() {

        // 从数值取出 dialog 类型
        var dialogType = this.dialogType;

        // 注册 AiWorkerUtil 生命周期
        AiWorkerUtil.INSTANCE.ensureLifecycleRegistered();

        Activity activity = null;
        if (AiWorkerUtil.foregroundActivity != null) {
            activity = AiWorkerUtil.foregroundActivity;
        } else if (AiWorkerUtil.currentActivity != null) {
            activity = AiWorkerUtil.currentActivity;
        }
        // A finishing or destroyed activity cannot host a dialog, so in that case the run ends
        // without showing anything.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Any Throwable from creating or showing the dialog is caught and wrapped in a Result,
            // so run itself never throws.
            try {
                var dialog = new TwoChoiceDialog(activity, dialogType);
                dialog.show();
                Result.constructor_impl(Unit.a);
            } catch (Throwable error) {
                Result.constructor_impl(l_2.a(error));
            }
        }

    }
}
