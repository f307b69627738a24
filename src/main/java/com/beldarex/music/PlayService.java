/*
 * Plays one audio track at a time on a single MediaPlayer, tracks its phase in playState (idle,
 * preparing, playing, paused) and reports changes to a static OnPlayerEventListener. Clients send
 * action intents that carry a serialized MusicInfoBean, and onStartCommand turns them into play,
 * toggle, seek, stop or shutdown calls. play moves loading off the main thread into playAction,
 * which prepares the source; the prepared callback then calls start, which posts a progress loop
 * and requests audio focus. stop, completion and focus loss return the state to idle and cancel
 * the loop, and stopService releases the player and ends the service.
 */
package com.beldarex.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.beldarex.gsonentity.MusicInfoBean;
import com.beldarex.receiver.NoisyAudioStreamReceiver;
import com.beldarex.tool.ThreadUtil;

public class PlayService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "Service";
    /**
     * Delay in milliseconds between runs of mPublishRunnable, so progress is published about ten
     * times a second.
     */
    private static final long TIME_UPDATE = 100L;

    /**
     * Values of playState; isStop, isPreparing, isPlaying and isPausing read only this field,
     * never the MediaPlayer.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    /**
     * One player serves every track; playAction resets it before each load, and stopService
     * releases it and sets it to null.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Static, so every instance shares one listener and each setOnPlayEventListener call replaces
     * the last; every callback is skipped while it is null.
     */
    private static OnPlayerEventListener mListener;
    private IntentFilter mNoisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private NoisyAudioStreamReceiver mNoisyReceiver = new NoisyAudioStreamReceiver();
    /**
     * Tracks whether mNoisyReceiver is registered, so start, pause and stopService register or
     * unregister it only once.
     */
    private boolean mNoisyRegistered;
    private AudioManager mAudioManager;
    /**
     * Created with the service, so posted runnables run on the thread that built it, which is the
     * main thread for an Android service.
     */
    private Handler mHandler = new Handler();
    private int playState = STATE_IDLE;
    private MusicInfoBean mCurrentMusic;


    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ignores a prepare callback that arrives after stop cleared the track or after the
            // state left PREPARING, so a stopped or replaced track does not start.
            if (mCurrentMusic == null) {
                return;
            }
            if (!isPreparing()) {
                return;
            }
            // The duration is stored on the bean before start, where listeners can read it.
            mCurrentMusic.setMusic_duration(mp.getDuration());
            start();
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mListener != null && mCurrentMusic != null) {
                // The buffering percent, from 0 to 100, is stored on the current bean before the
                // listener receives it.
                mCurrentMusic.setMusic_buffering_progress(percent);
                mListener.onBufferingUpdate(mp, mCurrentMusic);
            }
        }
    };


    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The zero-duration check guards the division below.
                if (isPlaying() && mListener != null && mPlayer != null && mCurrentMusic != null
                        && mPlayer.getDuration() != 0) {
                    // Integer percent of the track played: at 30000 ms of 120000 ms, 100 * 30000 /
                    // 120000 gives 25.
                    int progress = 100 * mPlayer.getCurrentPosition() / mPlayer.getDuration();
                    mCurrentMusic.setMusic_progress(progress);
                    mCurrentMusic.setMusic_duration(mPlayer.getDuration());
                    mListener.onPlayerPublish(mCurrentMusic);
                }
                // Reposts itself even when nothing was published, so the loop runs until stop,
                // pause or onCompletion removes it; an exception thrown above skips this repost
                // and ends the loop.
                mHandler.postDelayed(this, TIME_UPDATE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // mAudioManager must be set here, before start, stop or onCompletion use it for audio
        // focus.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setLooping(false);
        // Registered at creation so the receiver is active from the start; the flag lets pause
        // unregister it and start register it again.
        registerReceiver(mNoisyReceiver, mNoisyFilter);
        mNoisyRegistered = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    /**
     * Sends an intent with only an action: the play, pause and seek branches of onStartCommand
     * need a musicInfoBean extra, while stop without one stops the current track.
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_NOT_STICKY, so the system does not recreate the service with a
        // null intent after killing it.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            //播放
            case "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY":
                MusicInfoBean musicInfoBean = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");
                boolean isItemClick = intent.getBooleanExtra("isItemClick", false);
                // Tracks are matched by material ID: the same track from a list click is left
                // alone, while the same track from any other play request is stopped, so the
                // action works as a toggle.
                if (mCurrentMusic != null && mCurrentMusic.getMaterialID() == musicInfoBean.getMaterialID() && isItemClick) {//播放的是当前音乐，且从列表点击播放
                    return START_NOT_STICKY;
                } else if (mCurrentMusic != null && mCurrentMusic.getMaterialID() == musicInfoBean.getMaterialID()) {//播放的是当前音乐，停止
                    stop(mCurrentMusic);
                    return START_NOT_STICKY;
                }
                //如果是在播放其他音乐或者处于播放暂停状态的，停止
                if (mListener != null && mCurrentMusic != null) {
                    // The previous track is reported stopped before the new one replaces it in
                    // mCurrentMusic.
                    mListener.onPlayerStop(mCurrentMusic);
                }
                mCurrentMusic = musicInfoBean;
                play(mCurrentMusic);
                break;
            //播放暂停
            case "com.xvideos.music.ACTION_MEDIA_PLAY_PAUSE":
                // A matching ID toggles pause and resume; any other track is loaded in its place
                // with no onPlayerStop for the old one.
                MusicInfoBean musicInfoBeanPause = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");
                if (mCurrentMusic != null && mCurrentMusic.getMaterialID() == musicInfoBeanPause.getMaterialID()) {//只有当播放的是当前歌曲时，才可以暂停
                    playPause(musicInfoBeanPause);
                    return START_NOT_STICKY;
                }
                //播放其他歌曲
                mCurrentMusic = musicInfoBeanPause;
                play(mCurrentMusic);
                break;
            case "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_SEEK":
                // The extra replaces mCurrentMusic and its music_progress is read as a percent;
                // seekTo does nothing unless the state is playing or paused.
                mCurrentMusic = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");
                int progress = mCurrentMusic.getMusic_progress();
                seekTo(progress);
                break;
            //停相应的歌曲
            case "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_STOP":
                // Without an extra the current track is stopped; with one, only a matching ID
                // stops it.
                if (intent.getSerializableExtra("musicInfoBean") == null) {
                    if (mCurrentMusic != null) {
                        stop(mCurrentMusic);
                    }
                    return START_NOT_STICKY;
                }
                MusicInfoBean musicInfoBeanStop = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");
                if (mCurrentMusic != null && mCurrentMusic.getMaterialID() == musicInfoBeanStop.getMaterialID()) {
                    stop(mCurrentMusic);
                }
                break;
            case "com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE":
                // Releases the player and ends the service, then leaves the switch.
                stopService();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only a track that was playing completes; the listener gets onPlayerComplete rather than
        // onPlayerStop, and the noisy receiver stays registered.
        if (playState == STATE_PLAYING) {
            if (mListener != null && mCurrentMusic != null) {
                mListener.onPlayerComplete(mCurrentMusic);
            }
            mCurrentMusic = null;
            mPlayer.stop();
            playState = STATE_IDLE;
            mHandler.removeCallbacks(mPublishRunnable);
            mAudioManager.abandonAudioFocus(this);
        }
    }

    public OnPlayerEventListener getOnPlayEventListener() {
        return mListener;
    }

    /**
     * Static, so it can be set before the service is bound or started.
     */
    public static void setOnPlayEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    private void play(final MusicInfoBean music) {
        // MediaPlayer.prepare blocks, so on the main thread the load is submitted to the pool from
        // ThreadUtil.getThreadPool(1); any other thread runs it directly.
        if (ThreadUtil.isMainThread()) {
            try {
                ThreadUtil.getThreadPool(1).submit(new Runnable() {
                    @Override
                    public void run() {
                        playAction(music);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            playAction(music);
        }
    }

    /**
     * Synchronized with seekTo, stop and stopService, so a load never interleaves with them on the
     * same player.
     */
    synchronized public void playAction(MusicInfoBean music) {
        mCurrentMusic = music;
        try {
            // Calling stop and then reset returns the player to its idle state, where
            // setDataSource is allowed whatever state it was in before.
            mPlayer.stop();
            mPlayer.reset();
            String musicPath = music.getMusic_path();
            // A null path returns with the player reset, but playState is unchanged and
            // mCurrentMusic still holds this track.
            if (musicPath == null) {
                return;
            }
            mPlayer.setDataSource(musicPath);
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            // Online tracks prepare asynchronously and local ones prepare in place; both rely on
            // mPreparedListener to start playback.
            if (music.isOnline) {
                mPlayer.prepareAsync();
            } else {
                mPlayer.prepare();
            }
            playState = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            // A track that cannot be loaded leaves the service idle and reports a stop.
            playState = STATE_IDLE;
            mCurrentMusic = null;
            final MusicInfoBean failedMusic = music;
            // Posted so the listener hears the stop on mHandler's thread rather than on the pool
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null && failedMusic != null) {
                        mListener.onPlayerStop(failedMusic);
                    }
                }
            });
        }
    }

    public void playPause(MusicInfoBean music) {
        // Playing pauses, paused resumes and idle loads the given track; a request that arrives
        // while preparing is dropped.
        if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            if (isPreparing()) {
                return;
            }
            resume();
        } else {
            if (isPreparing()) {
                return;
            }
            play(music);
        }
    }

    private boolean start() {
        try {
            mPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Success is judged by the player itself, so a start that threw or did not begin leaves
        // playState unchanged and posts nothing.
        if (mPlayer.isPlaying()) {
            playState = STATE_PLAYING;
            mHandler.post(mPublishRunnable);
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // pause unregisters the receiver, so a resume registers it again here.
            if (!mNoisyRegistered) {
                registerReceiver(mNoisyReceiver, mNoisyFilter);
                mNoisyRegistered = true;
            }
        }
        return mPlayer.isPlaying();
    }

    private void pause() {
        // Also accepted while PREPARING, which moves the state to PAUSE; the listener is told even
        // when mCurrentMusic is null.
        if (isPlaying() || isPreparing()) {
            mPlayer.pause();
            playState = STATE_PAUSE;
            mHandler.removeCallbacks(mPublishRunnable);
            mAudioManager.abandonAudioFocus(this);
            if (mNoisyRegistered) {
                unregisterReceiver(mNoisyReceiver);
                mNoisyRegistered = false;
            }
            if (mListener != null) {
                mListener.onPlayerPause(mCurrentMusic);
            }
        }
    }

    private void resume() {
        if (isPausing()) {
            // onPlayerResume is sent only when start reports that the player is playing.
            if (start() && mListener != null) {
                mListener.onPlayerResume(mCurrentMusic);
            }
        }
    }

    synchronized public void seekTo(int progress) {
        // A percent seek: with a 200000 ms duration and progress 40, 200000 * 40 / 100 seeks to
        // 80000 ms.
        if (mPlayer != null && (isPlaying() || isPausing())) {
            int duration = mPlayer.getDuration();
            mPlayer.seekTo(duration * progress / 100);
            // A seek completed while playing calls start() on the player, without changing playState.
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    try {
                        if (isPlaying()) {
                            mPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The requested percent is published at once, without waiting for the next run of the
            // progress loop.
            if (mListener != null) {
                mCurrentMusic.setMusic_progress(progress);
                mListener.onPlayerPublish(mCurrentMusic);
            }
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return playState == STATE_PAUSE;
    }

    public boolean isStop() {
        return playState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }


    public MusicInfoBean getPlayingMusic() {
        return mCurrentMusic;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient and permanent loss both stop the track rather than pause it, so regaining
        // focus does not resume it; ducking and gain are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                //失去音频焦点时停止播放
                if (mCurrentMusic != null) {
                    stop(mCurrentMusic);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only logs; the player and the receiver are released in stopService, not here.
        super.onDestroy();
        Log.i(TAG, "onDestroy: " + getClass().getSimpleName());
    }

    synchronized public void stop(MusicInfoBean music) {
        // Returns early when idle, so repeated stop calls notify the listener only once.
        if (isStop()) {
            return;
        }
        // The listener receives the bean passed in and is skipped when that bean is null.
        if (mListener != null && music != null) {
            mListener.onPlayerStop(music);
        }
        // Unlike pause, this leaves the noisy receiver registered.
        mCurrentMusic = null;
        mPlayer.stop();
        playState = STATE_IDLE;
        mHandler.removeCallbacks(mPublishRunnable);
        mAudioManager.abandonAudioFocus(this);
    }


    /**
     * Returned from onBind, so bound clients call the service's public methods directly on its
     * instance.
     */
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    synchronized public void stopService() {
        try {
            // Stops first, so the listener hears onPlayerStop before the player is released.
            stop(mCurrentMusic);
            // After a first call mPlayer is null, so a repeat call returns here without
            // unregistering again.
            if (mPlayer == null) {
                return;
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            if (mNoisyRegistered) {
                unregisterReceiver(mNoisyReceiver);
                mNoisyRegistered = false;
            }
            // Ends the service once the player is released; any exception is printed and
            // swallowed.
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
