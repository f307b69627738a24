/*
 * Adapter that lets the legacy template activity act as both an activity-result callback and a
 * window-insets listener. Insets always go to the keyboard-insets handler whatever the code;
 * results are cast to ActivityResult and sent by code: 1 gallery, 2 crop, any other code frame
 * recrop.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Activity result and window-insets listener for the legacy template screen. */
public final class LegacyTemplateResultListener
    implements ActivityResultCallback, OnApplyWindowInsetsListener {

    public final int actionType;

    public final LegacyNativeTemplateCreateActivity activity;

    public LegacyTemplateResultListener(
        LegacyNativeTemplateCreateActivity activity,
        int actionType
    ) {

        this.activity = activity;

        this.actionType = actionType;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(
        View view,

        WindowInsetsCompat insets
    ) {

        // Returns the handler's insets as is, so what the handler consumes or passes on decides
        // what child views receive.
        return LegacyNativeTemplateCreateActivity.onApplyKeyboardInsets(
            activity,

            view,

            insets
        );
    }

    @Override
    public void onActivityResult(Object result) {

        // The default case comes first in source but still catches only codes other than 1 and 2,
        // including 0.
        switch (actionType) {

            default:

                // The cast throws ClassCastException if the result is anything other than an
                // ActivityResult.
                LegacyNativeTemplateCreateActivity.onFrameRecropResult(
                    activity,

                    (ActivityResult) result
                );

                break;

            case 1:

                LegacyNativeTemplateCreateActivity.onGalleryResult(
                    activity,

                    (ActivityResult) result
                );

                break;

            case 2:

                LegacyNativeTemplateCreateActivity.onCropResult(
                    activity,

                    (ActivityResult) result
                );

                break;
        }
    }
}
