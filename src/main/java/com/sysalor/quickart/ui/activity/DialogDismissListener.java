package com.sysalor.quickart.ui.activity;

import android.content.DialogInterface;

import com.vungle.ads.internal.presenter.NativeAdPresenter;

/**
 * Dismiss listener; target is cast to the fragment for type 0 and to the ad presenter otherwise.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DialogDismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (type) {
            case 0:
                NativeAiVideoFragment.onInspirationDialogDismiss((NativeAiVideoFragment) target, dialogInterface);
                return;
            default:
                NativeAdPresenter.b((NativeAdPresenter) target, dialogInterface);
                return;
        }
    }
}
