/*
 * One-shot two-second timer that, on finishing, sends false through the dialog's callback unless a
 * result was already sent, then dismisses the dialog.
 */
package com.sysalor.quickart.ui.activity.autotopup;

import android.os.CountDownTimer;

public final class DismissCountdownTimer extends CountDownTimer {
    public final AutoTopUpRemindDialog dialog;

    public DismissCountdownTimer(AutoTopUpRemindDialog dialog) {
        super(2000L, 2000L);
        this.dialog = dialog;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // callbackSent keeps a second result from going out when the dialog has already reported
        // one.
        if (!dialog.callbackSent) {
            dialog.callbackSent = true;
            dialog.onCallback.invoke(Boolean.FALSE);
        }
        dialog.dismiss();
    }
}
