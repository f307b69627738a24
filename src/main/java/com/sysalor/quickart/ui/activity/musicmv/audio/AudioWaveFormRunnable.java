/*
 * Runs AudioWaveForm.init() on whichever thread executes it, in one of two modes set by the
 * constructor used. The scope-taking constructor sets kind 0, which catches any Throwable from
 * init so run returns normally. The single-argument constructor sets kind 1, which lets init
 * failures propagate. After a successful init, kind 1 calls the wave form's initListener if one is
 * set.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio;

import hl.productor.aveditor.ffmpeg.AudioWaveForm;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import waveform.AudioWaveFormInitListener;

public final class AudioWaveFormRunnable implements Runnable {
    // 0: initialize quietly, 1: initialize and notify the listener.
    public final int kind;
    public final AudioWaveForm waveForm;

    /**
     * The coroutine argument is not stored; choosing this constructor only fixes kind 0.
     */
    public AudioWaveFormRunnable(CoroutineScope coroutine, AudioWaveForm audioWaveForm) {
        this.kind = 0;
        this.waveForm = audioWaveForm;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AudioWaveForm audioWaveForm = this.waveForm;
        switch (this.kind) {
            case 0:
                try {
                    Result.Companion companion = Result.Companion;
                    audioWaveForm.init();
                    return;
                } catch (Throwable th) {
                    Result.Companion companion2 = Result.Companion;
                    ResultKt.createFailure(th);
                    return;
                }
            default:
                // There is no catch in this branch, so an exception from init skips the listener
                // and escapes run.
                audioWaveForm.init();
                // The listener is read only after init returns, so it sees the state init left
                // behind.
                AudioWaveFormInitListener audioWaveFormInitListener = audioWaveForm.initListener;
                // A null listener means init runs with no callback.
                if (audioWaveFormInitListener != null) {
                    audioWaveFormInitListener.onInited(audioWaveForm);
                    return;
                }
                return;
        }
    }

    public AudioWaveFormRunnable(AudioWaveForm audioWaveForm) {
        this.kind = 1;
        this.waveForm = audioWaveForm;
    }
}
