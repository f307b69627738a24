package com.sysalor.quickart.ui.activity.gallery;

import android.content.DialogInterface;

/**
 * Cancel listener shared by two unrelated targets (only the picker's is built); the action code decides how the target is cast.
 */
public final class GalleryDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final Object target;

    public GalleryDialogCancelListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The target type must match the code, or the cast raises ClassCastException.
        switch (this.action) {
            case 0:
                NativeSelectPictureActivity.onDialogCancel((NativeSelectPictureActivity) this.target, dialog);
                break;
            default:
                // The other target was facebook's WebDialog (its obfuscated b()); that case is not built.
                break;
        }
    }
}
