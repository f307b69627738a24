/*
 * Picture-picker helper that is both an activity-result callback and an insets listener; for
 * results, action 0 casts to a Map for the permissions result, 1 to a Boolean for the camera
 * permission, and any other value to a Boolean for the take-picture result.
 */
package com.sysalor.quickart.ui.activity.gallery;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

public final class GalleryActivityResultListener implements ActivityResultCallback, OnApplyWindowInsetsListener {
    public final int action;
    public final NativeSelectPictureActivity activity;

    public GalleryActivityResultListener(NativeSelectPictureActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object obj) {
        // The action code must match the result type of the launcher it is registered with, since
        // a mismatch fails the cast with ClassCastException.
        switch (this.action) {
            case 0:
                NativeSelectPictureActivity.onPermissionsResult(this.activity, (Map) obj);
                break;
            case 1:
                NativeSelectPictureActivity.onCameraPermissionResult(this.activity, (Boolean) obj);
                break;
            default:
                NativeSelectPictureActivity.onTakePictureResult(this.activity, (Boolean) obj);
                break;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Inset handling ignores the action code and returns whatever applyWindowInsets returns.
        return NativeSelectPictureActivity.applyWindowInsets(this.activity, v, insets);
    }
}
