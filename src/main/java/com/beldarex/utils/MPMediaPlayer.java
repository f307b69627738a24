package com.beldarex.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * The music settings dialog's preview player: one android MediaPlayer, played from a path, with its
 * position reported to the listener every 100 ms while it plays.
 */
public class MPMediaPlayer {

    public interface OnMPMediaPlayerListener {
        void onProgress(MediaPlayer mp, float percentage);

        void onError(MediaPlayer mp);

        void onComplete(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private static MPMediaPlayer instance;

    private MediaPlayer player;
    private OnMPMediaPlayerListener listener;
    private boolean prepared;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                int duration = player.getDuration();
                if (listener != null) listener.onProgress(player, duration > 0 ? player.getCurrentPosition() / (float) duration : 0f);
                handler.postDelayed(this, 100);
            }
        }
    };

    public static synchronized MPMediaPlayer getInstance(OnMPMediaPlayerListener listener) {
        if (instance == null) instance = new MPMediaPlayer();
        instance.listener = listener;
        return instance;
    }

    /** Plays {@code path} from its start (looping when asked); a file that can't be played tells onError. */
    public void play(String path, boolean looping) {
        stopPlay();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onComplete(mp);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError(mp);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) listener.onBufferingUpdate(mp, percent);
        });
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            player.prepare();
            prepared = true;
            startPlay();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onError(player);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void startPlay() {
        if (player != null && prepared) {
            player.start();
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    public void pausePlay() {
        if (isPlaying()) player.pause();
    }

    public void stopPlay() {
        handler.removeCallbacks(progress);
        if (player != null) {
            try {
                if (prepared) player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void seekTo(int msec) {
        if (player != null && prepared) player.seekTo(msec);
    }

    /** The track's length in ms (0 before a track is prepared). */
    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void setVolume(float left, float right) {
        if (player != null) player.setVolume(left, right);
    }
}
