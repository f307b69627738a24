package com.sysalor.quickart.ui.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener; target is cast to the fragment for type 0. (The other kind, which called the
 * Vungle SDK's obfuscated ad presenter internals, is left out: Vungle is not in the build.)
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
        }
    }
}
