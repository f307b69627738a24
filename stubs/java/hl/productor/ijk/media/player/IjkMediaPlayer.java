// Stand-in for ijkplayer's IjkMediaPlayer (the engine's copy under hl.productor.ijk, not in the tree and
// not served by any registry; its native FFmpeg player can't run here). The members AVPlayer calls, over
// android.media.MediaPlayer created on the given looper's thread, which gets its callbacks; the ijk
// options and the variant speed curve are kept, not applied.
package hl.productor.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<String, Object> options = new HashMap<>();
    private final MediaInfo mediaInfo = new MediaInfo();
    private MediaPlayer mp;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSize;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public IjkMediaPlayer(Looper looper) {
        if (looper == null || looper == Looper.myLooper()) {
            create();
        } else {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            new Handler(looper).post(() -> {
                create();
                done.countDown();
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void create() {
        mp = new MediaPlayer();
        mp.setOnPreparedListener(p -> { if (onPrepared != null) onPrepared.onPrepared(this); });
        mp.setOnCompletionListener(p -> { if (onCompletion != null) onCompletion.onCompletion(this); });
        mp.setOnBufferingUpdateListener((p, percent) -> { if (onBuffering != null) onBuffering.onBufferingUpdate(this, percent); });
        mp.setOnSeekCompleteListener(p -> { if (onSeekComplete != null) onSeekComplete.onSeekComplete(this); });
        mp.setOnVideoSizeChangedListener((p, w, h) -> { if (onVideoSize != null) onVideoSize.onVideoSizeChanged(this, w, h, 1, 1); });
        mp.setOnErrorListener((p, what, extra) -> onError != null && onError.onError(this, what, extra));
        mp.setOnInfoListener((p, what, extra) -> onInfo != null && onInfo.onInfo(this, what, extra));
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBuffering = l; }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSize = l; }

    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }

    public void setDataSource(String path) throws IOException {
        mp.setDataSource(path);
    }

    public void setSurface(Surface surface) {
        mp.setSurface(surface);
    }

    public void prepareAsync() {
        mp.prepareAsync();
    }

    public void start() {
        mp.start();
    }

    public void stop() {
        mp.stop();
    }

    public void pause() {
        mp.pause();
    }

    public boolean isPlaying() {
        return mp.isPlaying();
    }

    public void seekTo(long msec) {
        mp.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    public long getDuration() {
        return mp.getDuration();
    }

    public void setLooping(boolean looping) {
        mp.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        mp.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        try {
            mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVariantSpeed(String variantSpeedJson) {
        options.put("variant-speed", variantSpeedJson);
    }

    public void setVariantSpeed(float[] times, float[] speeds, int count) {
        options.remove("variant-speed");
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void release() {
        mp.release();
    }
}
