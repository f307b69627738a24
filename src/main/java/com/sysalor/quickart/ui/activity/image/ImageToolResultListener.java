/*
 * Receives an ActivityResult from a launched activity and hands it, with the activity, to the
 * pick-image or crop-image handler on NativeImageToolActivity, chosen by the action code given at
 * construction.
 */
package com.sysalor.quickart.ui.activity.image;

import androidx.activity.result.ActivityResult;

// ActivityResultContracts 的结果回调
public final class ImageToolResultListener implements androidx.activity.result.ActivityResultCallback<ActivityResult> {
    public final NativeImageToolActivity activity;
    public final int action; // 0: pickImage, 1: cropImage

    public ImageToolResultListener(NativeImageToolActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Only 0 selects the pick handler; every other code, 1 included, goes to the crop handler.
        if (action == 0) {
            NativeImageToolActivity.onPickImageResult(activity, result);
        } else {
            NativeImageToolActivity.onCropImageResult(activity, result);
        }
    }
}
