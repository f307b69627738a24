/*
 * Serves two roles for a held fragment. As an activity result callback it routes a picture or crop
 * result to NativeAiVideoFragment by action code. Through a() it asks a NativeStudioFragment to
 * refresh. The fragment's real type must match the path used, since each path casts it and a
 * mismatch throws ClassCastException.
 */
package com.sysalor.quickart.ui.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

public final class FragmentResultCallback implements ActivityResultCallback, P.j_2 {
    public final int action;

    public final Fragment fragment;

    public FragmentResultCallback(
            final Fragment fragment,
            final int action
    ) {
        this.action = action;

        this.fragment = fragment;
    }

    @Override
    public void a() {
        NativeStudioFragment.onRefreshRequested((NativeStudioFragment) this.fragment);
    }

    @Override
    public void onActivityResult(final Object result) {
        switch (this.action) {
            case 0:
                NativeAiVideoFragment.onPictureSelected(
                        (NativeAiVideoFragment) this.fragment,
                        (ActivityResult) result
                );
                break;
            // Any action other than 0 is treated as a crop result.
            default:
                NativeAiVideoFragment.onCropResult(
                        (NativeAiVideoFragment) this.fragment,
                        (ActivityResult) result
                );
                break;
        }
    }
}
