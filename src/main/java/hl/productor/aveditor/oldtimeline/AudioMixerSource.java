/*
 * Drives one audio clip that is placed on a mixer timeline between mTlSTimeMs and mTlETimeMs.
 * Based on the timeline position, it decides whether the inherited player should be prepared,
 * seeked to a clip-relative time, or released, and it forwards volume, jitter, fade and timeline
 * settings to a native source handle while holding lock. Methods ending in _w run on the work
 * thread, and their public wrappers post them to the front of its queue. A seek requested while
 * the player is still preparing is stored in mNeedTlSeek and mTlSeekTimeMs. The listener applies
 * it in onPrepared and then starts playback.
 */
package hl.productor.aveditor.oldtimeline;

import android.util.Log;

import hl.productor.aveditor.utils.WorkHandlerThread;

public class AudioMixerSource extends AVSyncPlayer {
    /**
     * Lower bound for the jitter window in milliseconds. It is also the fixed window used when
     * concurrent decoders are unsupported for a clip with video.
     */
    private static final int kTLThredholdJitter = 24;
    AVSyncPlayer.OnAVSyncPlayerListener listener;
    AVSyncFlinger flinger;
    private long nativeAudioMixerSource;
    private boolean mNeedTlSeek;
    private long mTlSeekTimeMs = 0;
    private long mTlSTimeMs;
    private long mTlETimeMs;
    private int timeJitterMs = kTLThredholdJitter;
    /**
     * The jitter actually sent to the native side and used in every window check; it may differ
     * from timeJitterMs.
     */
    private int actualtimeJitterMs;
    private int mFadeInDurationMs = 0;
    private int mFadeOutDurationMs = 0;
    private int mFadeOutE2EMs = 0;
    private Object lock = new Object();
    /**
     * The period from the most recent getPeriod call, reported by setPlayerError when the player
     * fails.
     */
    private int lastestPeriod = 0;

    public AudioMixerSource(AVSyncFlinger flinger, long nativePlayerAudioSourceid, WorkHandlerThread handlerThread, WorkHandlerThread callBackHandlerThread) {
        super(nativePlayerAudioSourceid, handlerThread, callBackHandlerThread, flinger.isGlesOverlay());

        listener = new AVSyncPlayer.OnAVSyncPlayerListener() {
            @Override
            public void onPrepared(AVSyncPlayer player) {
                if (mNeedTlSeek == true) {
                    // A seek stored during preparing is converted to clip time; with the clip at
                    // 5000 ms, a stored 7000 ms seeks the player to 2000. A stored value equal to
                    // the clip start only sets the period, so playback begins at position 0.
                    if (mTlSeekTimeMs > mTlSTimeMs) {
                        seekToWithSpeed_w(mTlSeekTimeMs - mTlSTimeMs, getPeriod());
                    } else {
                        setPlayerPeroid_w(getPeriod());
                    }
                } else {
                    setPlayerPeroid_w(getPeriod());
                }

                mNeedTlSeek = false;
                mTlSeekTimeMs = 0;
                start_w();
            }

            @Override
            public void onVideoSizeChanged(AVSyncPlayer player, int width, int height, int sar_num, int sar_den) {

            }

            @Override
            public boolean onError(AVSyncPlayer player, int what, int extra) {
                // The stored seek is dropped so that a later onPrepared does not apply a stale
                // position.
                mNeedTlSeek = false;
                mTlSeekTimeMs = 0;
                setPlayerError();
                return false;
            }

            @Override
            public boolean onInfo(AVSyncPlayer player, int what, int extra) {
                return false;
            }
        };

        nativeAudioMixerSource = nativePlayerAudioSourceid;

        this.flinger = flinger;

        setListener(listener);

        this.setPlayerIndex(nativeGetIndex(nativeAudioMixerSource));
        actualtimeJitterMs = nativeGetTimeJitter(nativeAudioMixerSource);
        // Copied from the native value without clamping to kTLThredholdJitter; only
        // setTimeJitterMs clamps.
        timeJitterMs = actualtimeJitterMs;

    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    public long getNativeSource() {
        return nativeAudioMixerSource;
    }

    public void releaseAudioMixerSource() {
        synchronized (this) {
            // The mixer field is zeroed, then the native handle is released once and set to 0.
            // Later native calls from this object receive 0 as the handle.
            audioMixer = 0;

            synchronized (lock) {
                if (nativeAudioMixerSource != 0) {
                    nativeRelease(nativeAudioMixerSource);
                    nativeAudioMixerSource = 0;
                }
            }
        }

    }

    public void setClipLoop(boolean loop) {
        mixerLoop = loop;
    }

    public void setClipTimeMs(long start, long end) {
        // Trimming is enabled only for a non-negative start, a positive end and a span of at least
        // 500 ms. For example, (1000, 1400) disables trimming, while (1000, 1500) trims.
        if (start < 0 || end <= 0 || end < (start + 500)) {
            mixerNeedTrim = false;
            mixerStartTrim = 0;
            mixerEndTrim = Integer.MAX_VALUE;
        } else {
            mixerNeedTrim = true;
            mixerStartTrim = start;
            mixerEndTrim = end;
        }
    }

    public void setClipTimeSec(float start, float end) {
        setClipTimeMs((long) (start * 1000), (long) (end * 1000));
    }

    public void setTLTimeMs(long start, long end) {
        // Stored in Java for the window checks and also sent to the native side.
        mTlSTimeMs = start;
        mTlETimeMs = end;
        synchronized (lock) {
            nativeSetTLTime(nativeAudioMixerSource, mTlSTimeMs, mTlETimeMs);
        }
    }

    private native void nativeSetTLTime(long nativePlayerSourceId, long start, long end);

    public void setTLTimeSec(float start, float end) {
        setTLTimeMs((long) (start * 1000), (long) (end * 1000));
    }

    public void setSourceValid(boolean valid) {
        mSourceValid = valid;
        synchronized (lock) {
            nativeSetSourceValid(nativeAudioMixerSource, mSourceValid);
        }
        // Marking the source invalid also releases the player, and every _w entry point then
        // returns early or treats the source as releasable.
        if (mSourceValid == false) {
            release();
        }
    }

    private native void nativeSetSourceValid(long nativePlayerSourceId, boolean mSourceValid);

    public boolean getSourceValid() {
        return mSourceValid;
    }

    @Override
    public void setVolume(float volume) {
        synchronized (lock) {
            nativeSetVolume(nativeAudioMixerSource, volume);
        }

    }

    private native void nativeSetVolume(long nativePlayerSourceId, float volume);

    public void setTimeJitterMs(int timeJitterMs) {
        // The value is raised to at least 24 ms, so 10 becomes 24 and 50 stays 50. When concurrent
        // decoders are unsupported for a clip with video, the applied window is still forced to
        // 24.
        this.timeJitterMs = Math.max(timeJitterMs, kTLThredholdJitter);

        if (conCurrentDoubleMediaCodecSupport == false && isHasVideo() == true) {
            actualtimeJitterMs = kTLThredholdJitter;
        } else {
            actualtimeJitterMs = this.timeJitterMs;
        }

        synchronized (lock) {
            nativeSetTimeJitter(nativeAudioMixerSource, actualtimeJitterMs);
        }
    }

    private native void nativeSetTimeJitter(long nativePlayerSourceId, int timeJitterMs);

    public void setConCurrentDoubleMediaCodecSupport(boolean support) {
        // The jitter is recomputed and the fades are resent, because both depend on this flag.
        conCurrentDoubleMediaCodecSupport = support;
        if (conCurrentDoubleMediaCodecSupport == false && isHasVideo() == true) {
            actualtimeJitterMs = kTLThredholdJitter;
        } else {
            actualtimeJitterMs = timeJitterMs;
        }

        synchronized (lock) {
            nativeSetTimeJitter(nativeAudioMixerSource, actualtimeJitterMs);
            if (conCurrentDoubleMediaCodecSupport == true) {
                // The end-to-end fade-out value is passed only when concurrent decoders are
                // supported; otherwise 0 is sent in its place.
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, mFadeOutE2EMs);
            } else {
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, 0);
            }
        }
    }

    public void setFadeDurationMs(int fadeDurationMs) {
        mFadeInDurationMs = fadeDurationMs;
        // One value sets both the fade-in and the fade-out. mFadeOutE2EMs keeps its earlier value.
        mFadeOutDurationMs = mFadeInDurationMs;
        synchronized (lock) {
            if (conCurrentDoubleMediaCodecSupport == true) {
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, mFadeOutE2EMs);
            } else {
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, 0);
            }
        }

    }

    public void setFadeDurationMs(int fadeInDurationMs, int fadeOutDurationMs, int mFadeOutE2EMs) {
        mFadeInDurationMs = fadeInDurationMs;
        mFadeOutDurationMs = fadeOutDurationMs;
        this.mFadeOutE2EMs = mFadeOutE2EMs;

        synchronized (lock) {
            if (conCurrentDoubleMediaCodecSupport == true) {
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, this.mFadeOutE2EMs);
            } else {
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, 0);
            }
        }

    }

    public void setFadeOutE2E(int e2eDuration) {
        mFadeOutE2EMs = e2eDuration;
        synchronized (lock) {
            if (conCurrentDoubleMediaCodecSupport == true) {
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, mFadeOutE2EMs);
            } else {
                nativeSetFadeDuration(nativeAudioMixerSource, mFadeInDurationMs, mFadeOutDurationMs, 0);
            }
        }
    }

    private native void nativeSetFadeDuration(long nativePlayerSourceId, int fadeInDuratinMs, int fadeOutDuratinMs, int fadeOutRollBackMs);

    public void seekTl_w(final long timeMs, boolean releaseForward) {
        if (!mSourceValid) {
            return;
        }

        // Any stored seek is cleared first, so only a branch below can queue a new one.
        mTlSeekTimeMs = 0;
        mNeedTlSeek = false;

        if ((timeMs < mTlSTimeMs) || (timeMs >= mTlETimeMs)) {
            if (timeMs < mTlSTimeMs) {
                // With the clip at [5000, 8000) and a jitter of 24 ms, 4976 or later counts as
                // near the start and readies the player at clip position 0. Anything earlier
                // releases the player when releaseForward is true, and otherwise only rewinds or
                // queues the seek.
                if ((timeMs + actualtimeJitterMs) < mTlSTimeMs) {
                    if (releaseForward == true) {
                        release_w(true);
                    } else {
                        if (prepared) {
                            seekToWithSpeed_w(0, getPeriod());
                        } else {
                            if (preparing) {
                                mTlSeekTimeMs = mTlSTimeMs;
                                mNeedTlSeek = true;
                            }
                        }
                    }
                } else {
                    if ((!prepared) && (!preparing)) {
                        prepareAsync_w(getPeriod());
                    } else {
                        if (prepared) {
                            seekToWithSpeed_w(0, getPeriod());
                        } else {
                            if (preparing) {
                                mTlSeekTimeMs = mTlSTimeMs;
                                mNeedTlSeek = true;
                            }
                        }
                    }
                }
            }

            // The end is exclusive here, so a position of exactly 8000 releases the player.
            if (timeMs >= mTlETimeMs) {
                release_w(true);
            }
        } else {
            if (prepared) {
                // Inside the clip, the timeline time becomes a clip offset, so 6000 seeks the
                // player to 1000.
                seekToWithSpeed_w(timeMs - mTlSTimeMs, getPeriod());
            } else {
                // 距结束不足一个抖动阈值时不再准备
                if (!preparing && (timeMs + kTLThredholdJitter) < mTlETimeMs) {
                    prepareAsync_w(getPeriod());
                }
                // This check follows the prepare call, so if that call leaves the player
                // preparing, the position is queued for onPrepared.
                if (preparing) {
                    mTlSeekTimeMs = timeMs;
                    mNeedTlSeek = true;
                }
            }
        }
    }

    public void seekTl(final long timeMs) {
        // Runs at the front of the work queue, ahead of work that is already queued, and waits for
        // it to finish.
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                seekTl_w(timeMs, true);
            }
        });
    }

    public void pauseTl_w() {
        mixerPause_w();
    }

    public void pauseTl() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                pauseTl_w();
            }
        });

    }

    public void prepareSourceAndSeekToBegin_w() {
        if (!mSourceValid) {
            return;
        }

        mTlSeekTimeMs = 0;
        mNeedTlSeek = false;
        if (!prepared && !preparing) {
            prepareAsync_w(getPeriod());
        } else {
            if (prepared) {
                seekToWithSpeed_w(0, getPeriod());
            } else {
                if (preparing) {
                    // The stored seek equals the clip start, so onPrepared only sets the period
                    // and does not seek.
                    mTlSeekTimeMs = mTlSTimeMs;
                    mNeedTlSeek = true;
                }
            }
        }
        // Runs after every branch, including a prepare that has only just started.
        syncFencePeriod();
    }

    public void prepareSourceAndSeekToBegin() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                prepareSourceAndSeekToBegin_w();
            }
        });
    }

    private boolean needPrepareSource(long timeMs) {
        if (!mSourceValid) {
            return false;
        }

        // 正常范围内，边界应该包含正好开始或结束的时间点
        // [mTlSTimeMs,mTlETimeMs]
        if (timeMs >= mTlSTimeMs && timeMs <= mTlETimeMs) {
            return true;
        }

        // 正常范围内再次加上抖动范围
        // [mTlSTimeMs-actualtimeJitterMs , mTlSTimeMs)
        return ((timeMs + actualtimeJitterMs) >= mTlSTimeMs && timeMs < mTlSTimeMs);
    }

    // preloadMs：在开始时间之前提前工作的时长
    public boolean isNeedWorkDispiteStatus(long timeMs, long preloadMs) {
        // Ignores mSourceValid and widens the start by preloadMs. The jitter check below adds
        // anything only when preloadMs is smaller than the jitter.
        if (timeMs >= mTlSTimeMs - preloadMs && timeMs <= mTlETimeMs) {
            return true;
        }

        // 正常范围内再次加上抖动范围
        // [mTlSTimeMs-actualtimeJitterMs , mTlSTimeMs)
        return ((timeMs + actualtimeJitterMs) >= mTlSTimeMs && timeMs < mTlSTimeMs);
    }

    private boolean couldReleaseSource(long timeMs) {
        if (!mSourceValid) {
            return true;
        }

        if (timeMs >= mTlETimeMs) {
            return true;
        }

        // With a start of 5000 ms and a jitter of 24 ms, 4976 is releasable and 4977 is not.
        boolean couldReleaseBeforeThrehold = (timeMs + actualtimeJitterMs) <= mTlSTimeMs;
        return couldReleaseBeforeThrehold;
    }

    public void checkIfNeedRelease_w(long timeMs) {
        if (couldReleaseSource(timeMs)) {
            release_w(true);
        }
    }

    public boolean needReCreatePlayer_w(long timeMs) {
        // True only when the position is inside the prepare window and the player is neither
        // prepared nor preparing.
        return needPrepareSource(timeMs) && (!prepared) && (!preparing);
    }

    // 进入prepare的条件包括，准备过程和正常预加载的时候
    public void checkIfNeedPrepare_w(long timeMs) {
        if (needPrepareSource(timeMs)) {
            if ((!prepared) && (!preparing)) {
                // releaseForward is false, so a position early in the jitter window prepares the
                // player instead of releasing it. A player that is already prepared is left
                // untouched.
                seekTl_w(timeMs, false);
            } else {
                if (preparing) {
                    mTlSeekTimeMs = timeMs;
                    mNeedTlSeek = true;
                }
            }
        }
    }

    public void checkIfNeedPrepare(final long timeMs) {
    workThread.invokeAtFrontUninterruptibly(new Runnable() {
        @Override
        public void run() {
            checkIfNeedPrepare_w(timeMs);
        }
    });
}

    public void finishSource_w() {
        // The stored seek is cleared so that a prepare still in flight does not seek or report
        // stale state.
        mTlSeekTimeMs = 0;
        mNeedTlSeek = false;

        release_w(true);
    }

    public void finishSource() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                finishSource_w();
            }
        });
    }

    public int getSourceIndex() {
        int clipIdx = 0;
        synchronized (lock) {
            clipIdx = nativeGetIndex(nativeAudioMixerSource);
        }
        return clipIdx;
    }

    private native int nativeGetIndex(long nativePlayerSourceId);

    private int getPeriod() {
        int periIdx = 0;
        synchronized (lock) {
            periIdx = nativeGetPeriod(nativeAudioMixerSource);
            // Cached so that setPlayerError can report the period that was in use when the error
            // occurred.
            lastestPeriod = periIdx;
        }

        return periIdx;
    }

    private void setPlayerError() {
        synchronized (lock) {
            nativeSetPlayerError(nativeAudioMixerSource, lastestPeriod);
        }
    }

    private native int nativeGetPeriod(long nativePlayerSourceId);
    private native int nativeGetTimeJitter(long nativePlayerSourceId);

    public void syncFencePeriod(){
        synchronized (lock) {
            nativeSyncFencePeriod(nativeAudioMixerSource);
        }
    }

    private native void nativeSyncFencePeriod(long nativePlayerSourceId);

    private native void nativeSetPlayerError(long nativePlayerSourceId, int period);

    @Override
    protected void finalize() throws Throwable {
        Log.d("AVSync", this + "finalize");
        // Releases the native handle here only if releaseAudioMixerSource has not already done so.
        setPlayerIndex(0);
        if (nativeAudioMixerSource != 0) {
            nativeRelease(nativeAudioMixerSource);
            nativeAudioMixerSource = 0;
        }
        super.finalize();
    }

    private native void nativeRelease(long nativeId);


}
