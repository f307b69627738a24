/*
 * Wraps an IjkMediaPlayer so that callers can drive playback from any thread. Each public control
 * method records its setting and then posts the real work to one shared worker thread, where the
 * methods ending in _w run. Every prepare throws the old player away and builds a new one. reset_w
 * then puts back the surface, the data source, speed, volume and variant speed on that new player.
 * AVPlayer registers itself as every listener on the player and forwards events to the user's
 * listeners. Before forwarding, it updates its cached rotation, size, duration and prepared state.
 * prepare() and seekWait() block on monitor objects that these callbacks notify.
 */
package hl.productor.aveditor.avplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import hl.productor.aveditor.MediaSourceInfo;
import hl.productor.aveditor.ffmpeg.ScopedStorageURI;
import hl.productor.aveditor.oldtimeline.AVSyncVideoSurface;
import hl.productor.aveditor.oldtimeline.ContentSourceHelper;
import hl.productor.aveditor.utils.ASyncExecutor;
import hl.productor.aveditor.utils.ThreadUtils;
import hl.productor.aveditor.utils.WorkHandlerThread;
import hl.productor.ijk.media.player.IMediaPlayer;
import hl.productor.ijk.media.player.IjkMediaPlayer;
import hl.productor.ijk.media.player.MediaInfo;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class AVPlayer implements IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
		IMediaPlayer.OnVideoSizeChangedListener {
	/**
	 * Shared by every AVPlayer instance and created lazily under the class lock, so all players
	 * run their queued work one after another on this single thread.
	 */
	static WorkHandlerThread s_workThread;
	final private String TAG = "AVPlayer";
	private IjkMediaPlayer player;
    /**
     * 设置视频显示的surface 对于音频无作用
     */
    AVSyncVideoSurface surfaceTextureProvider = new AVSyncVideoSurface();
    /**
     * Non-null only while a surface taken from surfaceTextureProvider is attached to the current
     * player; resetSurface_w checks it to decide whether anything must be released.
     */
    private Surface currentSurface = null;

	private String dataSource;
	private Context context;

	/**
	 * Read only by setAttribute_w, so a change takes effect only on the next player built by
	 * createPlayer_w.
	 */
	private boolean hwDecoding = true;

	private float volume = 1.0f;

	private float speed = 1.0f;
	private boolean looping;
    private boolean hasVideo = false;
    private boolean glesOverlay = true;
	/**
	 * Set by onPrepared_w and cleared each time a player is rebuilt or released; prepare() reads
	 * it to skip waiting when preparation has already finished.
	 */
	private boolean prepared = false;
	/**
	 * Rotation in degrees, taken from the stream metadata or from a rotation-change info event; it
	 * drives the width/height swap and getRotate.
	 */
	private int curRotate = 0;
    private int width = 0;
    private int height = 0;
	private long duration = 0; // media file duration

	static WorkHandlerThread getWorkThread_s() {
		synchronized (AVPlayer.class) {
			if (s_workThread == null) {
				s_workThread = new WorkHandlerThread("avPlay");
			}
			return s_workThread;
		}
	}


	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnInfoListener mOnInfoListener;



	// reset state for RESTART
	private void resetStatus_w() {
		prepared = false;
	}


	/**
	 * The destroy flag is passed straight to releaseSurface; nothing happens when no surface is
	 * recorded.
	 */
	private void resetSurface_w(boolean destroy) {

		if (currentSurface != null) {
			surfaceTextureProvider.releaseSurface(destroy);
			currentSurface = null;
		}
	}

	private void setAttribute_w() {
		if (player == null) {
			return;
		}
		// hwDecoding switches all the mediacodec options on or off together.
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", hwDecoding ? 1 : 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", hwDecoding ? 1 : 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", hwDecoding ? 1 : 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", hwDecoding ? 1 : 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg2", hwDecoding ? 1 : 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg4", hwDecoding ? 1 : 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        if (glesOverlay) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
        } else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        }
		// When hasVideo is false, "vn" is set to 1 and "source-has-video" to 0, so the player
		// handles the source as audio only.
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "source-has-video", hasVideo ? 1:0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vn", hasVideo?0:1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "source-has-video", hasVideo ? 1:0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "accurate-video-need-wait", 0);

		// Looping and the listeners are applied again to each new player; routing every event
		// through this object lets the callbacks below ignore a player that has been replaced.
		player.setLooping(looping);

		player.setOnPreparedListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnSeekCompleteListener(this);


	}

	// 释放之后再重新填入的一些东西
	private void createPlayer_w() {
        // The player is given the worker thread's looper. The steps run in order: apply options
        // and listeners, clear prepared, then drop any surface still recorded for the previous
        // player; reset_w attaches a fresh surface afterwards.
        player = new IjkMediaPlayer(getWorkThread_s().getWorkLooper());
		setAttribute_w();
		resetStatus_w();
        resetSurface_w(true);
	}

	/**
	 * signal wakes prepare() on prepared, error or completion; seekSignal wakes seekWait() when a
	 * seek completes.
	 */
	private Object signal = new Object();
	private Object seekSignal = new Object();
	public AVPlayer(final Context context, boolean glesOverlay, boolean hasVideo) {
        this.context = context.getApplicationContext();
		this.glesOverlay = glesOverlay;
        this.hasVideo = hasVideo;
		// The constructor returns before the player exists, so start/stop/pause/setVolume called
		// before this runnable runs see a null player and do nothing.
		getWorkThread_s().runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				createPlayer_w();
			}
		});
	}

	public AVPlayer(final Context context) {
	    this(context,true,false);
    }

	public AVPlayer(Context context, boolean hasVideo) {
        this(context,true,hasVideo);
    }

    public void setHasVideo(boolean hasVideo) {
	    this.hasVideo = hasVideo;
    }

    public AVSyncVideoSurface getVideoSurface() {
	    return surfaceTextureProvider;
    }

	/********************************************
	 * setDataSource
	 *******************************************/
	public void setDataSource(String path)
			throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		Log.d(TAG, "setDataSource: " + path);

		// The cached duration is cleared so that mediaDuration probes the new source.
		dataSource = ScopedStorageURI.wrapperPathForJNI(path,false);
		duration = 0;
		getWorkThread_s().runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				// The helper keeps the source, and reset_w reads it from there again for each
				// rebuilt player, so the source survives every prepare.
				contentSourceHelper.setDataSource(dataSource);
				try {
					if (player != null) {
						player.setDataSource(contentSourceHelper.getDataSource());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}


	/***********************************************
	 * getDataSource
	 **********************************************/
	public String getDataSource() {
		return dataSource == null ? null : dataSource;
	}

	/************************************************
	 * prepare
	 ***********************************************/
	public void prepare() throws IllegalStateException {
		// Blocks the caller for at most 1000 ms; after a timeout it returns without error even
		// though the player may still be unprepared.
		prepared = false;
		prepareAsync();
		Log.d(TAG, "start prepare wait");
		synchronized (signal) {
			try {
				// If onPrepared_w already ran on the worker before this lock was taken, prepared
				// is true and the wait is skipped.
				if (!prepared)
					signal.wait(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		Log.d(TAG, "end prepare wait");
	}

	/***************************************************
	 * prepareAsync
	 *************************************************/
	public void prepareAsync() throws IllegalStateException {
		Log.d(TAG, "prepareAsync " + dataSource);
		getWorkThread_s().runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each prepare starts from a freshly rebuilt player: reset_w releases the old
					// one, creates a new one and reattaches the surface, source and playback
					// settings before preparing.
					reset_w();
					if (player != null) {
						player.prepareAsync();
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});

	}

	/**********************************************
	 * start
	 ********************************************/
	public void start() throws IllegalStateException {
		Log.d(TAG, "start " + dataSource);
		// The check on the caller's thread drops the call when no player exists yet; the second
		// check on the worker covers a release queued in between.
		if (player != null) {
			getWorkThread_s().runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.start();
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
	}

	/**********************************************
	 * stop
	 ******************************************/
	public void stop() throws IllegalStateException {
		Log.d(TAG, "stop " + dataSource);
		if (player != null) {
			getWorkThread_s().runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.stop();
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
	}

	/**********************************************
	 * pause
	 *********************************************/
	public void pause() throws IllegalStateException {
		Log.d(TAG, "pause " + dataSource);
		if (player != null) {
			getWorkThread_s().runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.pause();
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
	}

	/***********************************************
	 * getVideoWidth
	 **********************************************/
	public int getVideoWidth() {
		// Example: a 1920x1080 stream with curRotate 90 or 270 reports width 1080 and height 1920;
		// with 0 or 180 the sizes are unchanged.
		return (curRotate % 180) != 0 ? height : width;
	}

	/**********************************************
	 * getVideoHeight
	 *********************************************/
	public int getVideoHeight() {
		 return (curRotate % 180) != 0 ? width : height;
	}

	/********************************************
	 * getRotate
	 ******************************************/
	public int getRotate() {
		// exchange it from ffmpeg
		if (curRotate == 90) {
			return 270;
		} else if (curRotate == 270) {
			return 90;
		}

		return curRotate;
	}

	/*******************************************
	 * isPlaying
	 *******************************************/
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	/************************************************
	 * seekTo(msec)
	 ***********************************************/
	public void seekTo(final long msec) throws IllegalStateException {
		Log.d(TAG, "seekTo " + dataSource);
		getWorkThread_s().runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (player != null) {
						player.seekTo(msec);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});
	}

	/**
	 * seekTo only queues the seek, so this waits on seekSignal until onSeekComplete notifies or
	 * waitTime ms pass, then logs how long it waited.
	 */
	public void seekWait(final long msec,long waitTime) {
		seekTo(msec);
		long startTime = System.currentTimeMillis();
		synchronized (seekSignal) {
			try {
				seekSignal.wait(waitTime);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		Log.d(TAG,"seekWait " + (System.currentTimeMillis() - startTime));
	}

	/***********************************************
	 * getCurrentPositionL
	 **********************************************/
	public long getCurrentPositionL() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	/***********************************************
	 * getCurrentPosition
	 **********************************************/
	public int getCurrentPosition() {
		// The cast truncates positions beyond the int range of milliseconds.
		return (int) getCurrentPositionL();
	}

	/**********************************************
	 * mediaDuration
	 * 监测文件是否还有duration
	 ********************************************/
	private long mediaDuration() {
		// Zero means unknown: the file is probed with MediaSourceInfo and the result is cached.
		// onPrepared_w later overwrites it with the player's duration. If the probe itself yields
		// 0, each call probes again.
		if (duration == 0) {
			if (dataSource != null) {
                MediaSourceInfo info = new MediaSourceInfo(dataSource);
                duration = info.durationMs();
                info.release();
            }
		}
		return duration;
	}

	/*******************************************
	 * getDuration
	 *******************************************/
	public long getDurationL() {
		return mediaDuration();
	}

	/*******************************************
	 * getDuration
	 *******************************************/
	public int getDuration() {
		return (int) getDurationL();
	}

	/*********************************************
	 * release
	 *******************************************/
	public void release() {
		Log.d(TAG, "release " + dataSource);
		getWorkThread_s().runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				try {
					release_w();
					contentSourceHelper.release();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});
	}


	private void release_w() {
		if (player != null) {

			// The old player is released on ASyncExecutor while the worker waits on the latch for
			// up to 5000 ms; on timeout it only logs and carries on, so a stuck release cannot
			// block the worker for longer.
			final CountDownLatch releaseDone = new CountDownLatch(1);
			final IjkMediaPlayer oldMp = player;
			ASyncExecutor.RunASyncTask(new Runnable() {
				@Override
				public void run() {
					try {
						Log.d(TAG,"IjkMediaPlayer Release");
						oldMp.release();
						Log.d(TAG,"IjkMediaPlayer Release Done");
					} catch (Exception e) {
						Log.d(TAG,"IjkMediaPlayer release failed",e);
					}
					releaseDone.countDown();
				}
			});

			if (!ThreadUtils.awaitUninterruptibly(releaseDone, 5000)) {
				Log.d(TAG,"IjkMediaPlayer release timeout");
			}
			// Once player is null, late callbacks from oldMp fail the mp == player checks and are
			// ignored.
			resetSurface_w(true);
			player = null;
		}
		resetStatus_w();
	}



	// release了就不能使用了，reset了重新可以使用，不需要再调用createPlayer
	public void reset() {
		Log.d(TAG, "reset " + dataSource);
		getWorkThread_s().runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				try {
					reset_w();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});
	}

	private ContentSourceHelper contentSourceHelper = new ContentSourceHelper();

    private void reset_w() {
		release_w();
		createPlayer_w();

		try {
			if (player != null && hasVideo) {
			    // A surface is attached only for video sources; it is retained once and reused
			    // while currentSurface stays non-null.
			    if (currentSurface==null) {
                    currentSurface = surfaceTextureProvider.retainSurface(player);
                }
				player.setSurface(currentSurface);
			}

			contentSourceHelper.releaseUnUsedFd();
			if (dataSource != null && player != null) {
				player.setDataSource(contentSourceHelper.getDataSource());
			}

			// restore playback settings on the new player
			if (speed != 1.0f) {
				if (player != null) {
					player.setSpeed(speed);
				}
			}
			if (volume != 1.0) {
				if (player != null) {
					player.setVolume(volume, volume);
				}
			}

			if (!TextUtils.isEmpty(variantSpeed)){
				player.setVariantSpeed(variantSpeed);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**************************************************
	 * setVolume
	 *************************************************/
	public void setVolume(float leftVolume, float rightVolume) {

		// Only the left value is kept and applied to both channels, e.g. setVolume(0.3f, 0.8f)
		// plays at 0.3 on both; it is stored even without a player so that reset_w applies it
		// later.
		this.volume = leftVolume;
		if (player != null) {
			getWorkThread_s().runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.setVolume(volume, volume);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
	}

	/**********************************************
	 * setLooping
	 *******************************************/
	public void setLooping(boolean looping) {
		// The stored flag is also read by setAttribute_w for every new player.
		this.looping = looping;
		if (player != null) {
			getWorkThread_s().runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.setLooping(AVPlayer.this.looping);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
	}

	/**********************************************
	 * isLooping
	 ********************************************/
	public boolean isLooping() {
		return looping;
	}

	/*********************************************
	 * setSpeed
	 ********************************************/
	public void setSpeed(float speed) {
		// The stored speed is reapplied by reset_w whenever the player is rebuilt.
		this.speed = speed;
		if (player != null) {
			getWorkThread_s().runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.setSpeed(AVPlayer.this.speed);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
	}

	/***********************************************
	 * getSpeed
	 **********************************************/
	public float getSpeed() {
		return speed;
	}

	private String variantSpeed = null;

	public void setVariantSpeed(String variantSpeedJson) {
		// Unlike the other setters, this queues work even without a player; a null or empty string
		// clears variant speed through the three-argument call, and the stored value is reapplied
		// by reset_w.
		variantSpeed = variantSpeedJson;
		getWorkThread_s().runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (player != null) {
						if (!TextUtils.isEmpty(variantSpeed)) {
							player.setVariantSpeed(variantSpeed);
						} else {
							player.setVariantSpeed(null, null, 0);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});
	}

	/*****************************************************
	 * 设置监听，可以继续深入监测播放中的一些时间点等
	 ****************************************************/
	public final void setOnPreparedListener(
			IMediaPlayer.OnPreparedListener listener) {

		mOnPreparedListener = listener;
	}

	public final void setOnCompletionListener(
			IMediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public final void setOnBufferingUpdateListener(
			IMediaPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public final void setOnSeekCompleteListener(
			IMediaPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public final void setOnVideoSizeChangedListener(
			IMediaPlayer.OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}


	public final void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public final void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/* 下面是MediaPlayer继承回调部分 */

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}

	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		// Notifies before forwarding and, unlike the other callbacks, does not check which player
		// sent the event.
		synchronized (seekSignal) {
			seekSignal.notifyAll();
		}
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete(mp);
		}

	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
			int sar_num, int sar_den) {
		// The identity check drops events from a player that has since been released or replaced.
		if (mp == player && player != null) {
			onVideoSizeChanged_w(width, height, sar_num, sar_den);
		}
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		if (mp == player && player != null) {
			onError_w(what, extra);
		}

		// Always tells the player the error was handled; the user listener's return value does not
		// reach the player.
		return true;
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		if (mp == player && player != null) {
			// Completion also wakes a prepare() that is still waiting.
			synchronized (signal) {
				signal.notifyAll();
			}
			Log.d(TAG, "onCompletion " + dataSource);
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(player);
			}
		}

	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		if (mp == player && player != null) {
			onInfo_w(what, extra);
		}

		return true;
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (mp == player && player != null) {
			onPrepared_w();
		}
	}

	private void onPrepared_w() {
        // Rotation and duration are cached and prepared is set before the signal is notified, so a
        // woken prepare() sees the final values before the user listener runs.
        MediaInfo mediaInfo = player.getMediaInfo();
        if (mediaInfo!=null && mediaInfo.mMeta!=null) {
            curRotate = mediaInfo.mMeta.rotate;
        }
		duration = player.getDuration();
		prepared = true;
		// wake up the prepare()
		synchronized (signal) {
			signal.notifyAll();
		}
		Log.d(TAG,"onPrepared " + dataSource);
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(player);
		}
	}

	private void onVideoSizeChanged_w(int width, int height, int sar_num,
			int sar_den) {
		// The raw decoded size is stored; the listener receives it already swapped for rotation
		// through getVideoWidth/getVideoHeight.
		this.width = width;
		this.height = height;
		Log.d(TAG, "onVideoSizeChanged width-height=" + getVideoWidth() + "-" + getVideoHeight());
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(player,
					getVideoWidth(), getVideoHeight(), sar_num, sar_den);
		}

	}

	private boolean onError_w(int what, int extra) {
		synchronized (signal) {
			signal.notifyAll();
		}
		Log.d(TAG,"onError " + dataSource);
		if (mOnErrorListener != null) {
			return this.mOnErrorListener.onError(player, what, extra);
		}
		return false;
	}

	private boolean onInfo_w(int what, int extra) {
		// A rotation change is reported as a size change with a 1:1 aspect ratio, so listeners see
		// the swapped dimensions without a new size event.
		if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
			curRotate = extra;
			Log.d(TAG, "onVideoSizeChanged width-height=" + getVideoWidth() + "-" + getVideoHeight());
			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(player,
						getVideoWidth(), getVideoHeight(), 1, 1);
			}
		}

		if (this.mOnInfoListener != null) {
			return this.mOnInfoListener.onInfo(player, what, extra);
		}

		// Returns true when no info listener is set.
		return true;
	}


}
