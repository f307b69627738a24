/*
 * Serves as both the window-insets listener and an activity-result callback for the legacy create
 * activity, forwarding each event to a static method on it. The mode matters only for results,
 * where it picks which result handler gets the ActivityResult.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class ActivityInsetsListener implements OnApplyWindowInsetsListener, ActivityResultCallback {

    public final LegacyNativeTemplateCreateActivity activity;
    public final int mode;

    public ActivityInsetsListener(LegacyNativeTemplateCreateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Mode 1 goes to the picker handler and 2 to the crop handler; 0 or any other value goes
        // to the frame re-crop handler.
        switch (this.mode) {
            case 1:
                // The result arrives as Object and is cast, so this must only be registered where
                // the result type is ActivityResult.
                LegacyNativeTemplateCreateActivity.onPickerResult(this.activity, (ActivityResult)
                        obj);
                return;
            case 2:
                LegacyNativeTemplateCreateActivity.onCropResult(this.activity, (ActivityResult)
                        obj);
                return;
            default:
                LegacyNativeTemplateCreateActivity.onFrameRecropResult(this.activity, (ActivityResult)
                        obj);
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Ignores mode and returns whatever insets the activity method gives back.
        return LegacyNativeTemplateCreateActivity.onWindowInsetsApplied(this.activity, view, windowInsetsCompat);
    }
}
