package com.sysalor.quickart.ui.activity.gallery;

import android.content.DialogInterface;

import com.facebook.internal.WebDialog;

/**
 * Cancel listener shared by two unrelated targets; the action code decides how the target is cast.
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
                WebDialog.b((WebDialog) this.target, dialog);
                break;
        }
    }
}
