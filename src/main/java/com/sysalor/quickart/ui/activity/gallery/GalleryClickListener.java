/*
 * Click listener for the picture picker that maps each action code to one
 * NativeSelectPictureActivity handler, passing the activity and the clicked view, so one class
 * covers ten handlers.
 */
package com.sysalor.quickart.ui.activity.gallery;

import android.view.View;

public final class GalleryClickListener implements View.OnClickListener {
    public final int action;
    public final NativeSelectPictureActivity activity;

    public GalleryClickListener(NativeSelectPictureActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0 to 8 map to back, camera, album, confirm, clear, grant permission, manage
        // permission, video tab and photo tab; any other value, negatives included, runs the
        // all-tab handler instead of failing.
        switch (this.action) {
            case 0:
                NativeSelectPictureActivity.onBackClick(this.activity, v);
                break;
            case 1:
                NativeSelectPictureActivity.onCameraClick(this.activity, v);
                break;
            case 2:
                NativeSelectPictureActivity.onAlbumClick(this.activity, v);
                break;
            case 3:
                NativeSelectPictureActivity.onConfirmClick(this.activity, v);
                break;
            case 4:
                NativeSelectPictureActivity.onClearClick(this.activity, v);
                break;
            case 5:
                NativeSelectPictureActivity.onGrantPermissionClick(this.activity, v);
                break;
            case 6:
                NativeSelectPictureActivity.onManagePermissionClick(this.activity, v);
                break;
            case 7:
                NativeSelectPictureActivity.onVideoTabClick(this.activity, v);
                break;
            case 8:
                NativeSelectPictureActivity.onPhotoTabClick(this.activity, v);
                break;
            default:
                NativeSelectPictureActivity.onAllTabClick(this.activity, v);
                break;
        }
    }
}
