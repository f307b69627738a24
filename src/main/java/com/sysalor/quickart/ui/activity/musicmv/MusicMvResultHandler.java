/*
 * Receives activity results and forwards each one, cast to ActivityResult, to the photo-picker or
 * audio-picker static callback on MusicMvCreateActivity, depending on kind.
 */
package com.sysalor.quickart.ui.activity.musicmv;

import androidx.activity.result.ActivityResult;

public final class MusicMvResultHandler implements androidx.activity.result.ActivityResultCallback {
    public final MusicMvCreateActivity activity;
    // Selects which activity callback receives the result.
    public final int kind;

    public MusicMvResultHandler(MusicMvCreateActivity musicMvCreateActivity, int kind) {
        this.kind = kind;
        this.activity = musicMvCreateActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // Kind 0 goes to the photo callback and any other kind to audio. The cast throws
        // ClassCastException if a result of another type is delivered.
        switch (this.kind) {
            case 0:
                MusicMvCreateActivity.photoPickerCallback(this.activity, (ActivityResult) obj);
                return;
            default:
                MusicMvCreateActivity.audioPickerCallback(this.activity, (ActivityResult) obj);
                return;
        }
    }
}
