/*
 * Shows a full-screen music trim panel as a window over the current Activity and reports the
 * user's choices to a MusicSetListener. A caller sets the MusicInf with setMusicInf, then calls
 * show or showForVideo, which add the inflated layout to the WindowManager and bind its views with
 * the range reset to the whole track. Dragging the range slider or entering times in a duration
 * dialog updates music_start and music_end, which the preview player, the labels and the
 * listener's trim callback all share. Confirming builds a SoundEntity from that range; cancelling
 * stops playback and removes the window.
 */
package com.beldarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldarex.db.MusicHistoryHelper;
import com.beldarex.gsonentity.MusicInf;
import com.beldarex.tool.EdToast;
import com.beldarex.tool.MySharePreference;
import com.beldarex.tool.ThreadUtil;
import com.beldarex.view.MusicRangeSeekBar;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;

import hl.productor.aveditor.avplayer.AVPlayer;

public class MusicSetHelper {
    private final String TAG = "MusicSetHelper";
    /**
     * 关闭音乐设置
     */
    public final static int RESULT_CODE_NONE = 0;
    /**
     * Result codes go to MusicSetListener.handleInteraction as interactionType: NONE on dismiss,
     * ADD on confirm and MUSIC_TRIM whenever the trim range changes.
     */
    public static final int RESULT_CODE_PLAY = 1;
    /**
     * 加入音乐
     */
    public static final int RESULT_CODE_ADD = 2;
    /**
     * 音乐裁剪区间变化
     */
    public static final int RESULT_CODE_MUSIC_TRIM = 3;
    public static final int RESULT_CODE_MUSIC_STOP = 4;

    /**
     * The window manager, inflater and rootView are created on the first open and reused on later
     * opens, so the same view is added and removed each time.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
    private LayoutInflater inflater;
    private View rootView;
    private TextView touchTip;
    private TextView tv_musicsetting_name;
    private LinearLayout bt_musicsetting_cancel;
    private Button bt_musicsetting_add;
    private TextView tx_music_starttime;
    private TextView tx_music_endtime;

    private SeekBar seekBar;
    /**
     * Holds whether the player was playing when a slider drag began, so playback can resume at the
     * new start once the drag ends.
     */
    private boolean isPlaying;
    private MusicInf mInf;
    private Button bt_musicsetting_item_play;
    private AVPlayer mediaPlayer;
    private MusicRangeSeekBar musicRangeSeekBar;
    /**
     * The trim bounds use the same time units as mediaPlayer.getDuration and seekTo; music_end
     * starts at the full duration each time the panel opens.
     */
    private int music_end;
    private int music_start;
    private MusicHistoryHelper dbHelper;
    private boolean isCamera;
    private boolean fromMusic;
    //音量默认是满的
    private int volume = 100;
    //是否是循环播放
    private boolean isLoop = true;
    private ImageView bt_musicopen_loop;
    private boolean isShow = false;
    //是否来自视频
    private boolean musicFromVideo = false;
    private MusicSetListener musicListener;
    private Button bt_duration_selection;
    private String editor_mode;
    private Context mContext;

    public MusicSetHelper(Context context, AVPlayer mediaPlayer, MusicSetListener listener, MusicHistoryHelper dbHelper, boolean is_camera, boolean fromMusic) {
        this.mContext = context;
        this.mediaPlayer = mediaPlayer;
        this.musicListener = listener;
        this.dbHelper = dbHelper;
        this.isCamera = is_camera;
        this.fromMusic = fromMusic;
    }

    /**
     * This must be called before show or showForVideo, because both do nothing while mInf or its
     * path is null.
     */
    public void setMusicInf(MusicInf mInf, String editor_mode) {
        this.mInf = mInf;
        this.editor_mode = editor_mode;
    }

    /**
     * Only the first non-null player is kept; later calls are ignored once a player is set.
     */
    public void setMediaPlayer(AVPlayer player) {
        if (this.mediaPlayer == null && player != null) {
            this.mediaPlayer = player;
        }
    }

    /**
     * 显示音乐设置，音乐来自视频
     */
    public void showForVideo() {
        // The path check guards the dialog, which reads mInf.name and later copies mInf.path into
        // the SoundEntity.
        if (mInf != null && mInf.path != null) {
            // Marks the music as coming from a video; DisposeAddevent copies this flag into the
            // SoundEntity and the result Intent.
            this.musicFromVideo = true;
            isShow = true;
            OpenMusicSettingDialog();
        }
    }

    /**
     * 显示音乐设置
     */
    public void show() {
        if (mInf != null && mInf.path != null) {
            this.musicFromVideo = false;
            isShow = true;
            OpenMusicSettingDialog();
        }
    }

    private void OpenMusicSettingDialog() {
        // mContext is cast to Activity here, so the helper must be built with an Activity context;
        // a missing player also blocks opening, because the range setup reads its duration.
        if (mContext == null || mediaPlayer == null || ((Activity) mContext).isFinishing()) {
            EdToast.showToast("Open Error!", Toast.LENGTH_SHORT);
            return;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.dialog_bottom_music_setting, null);
        }
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmLayoutParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_FULLSCREEN is added to the not-focusable window unless
        // MySharePreference.hasCutout() returns 2.
        if (MySharePreference.hasCutout() == 2) {
            wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        wmLayoutParams.gravity = Gravity.CENTER;
        wmLayoutParams.x = 0;
        wmLayoutParams.y = 0;
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Adding only a detached view keeps repeated show calls from attaching rootView twice; the
        // views are still re-bound below on every open.
        if (rootView.getParent() == null) {
            try {
                windowManager.addView(rootView, wmLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                EdToast.showToast("Open Error!", Toast.LENGTH_SHORT);
                return;
            }
        }
        // Runs on every open, so listeners are re-attached and the trim range goes back to the
        // full track.
        initMusicSettingView(rootView);
    }

    private void initMusicSettingView(View rootView) {
        tv_musicsetting_name = rootView.findViewById(R.id.tv_musicsetting_name);
        tx_music_starttime = rootView.findViewById(R.id.tx_music_starttime);
        tx_music_endtime = rootView.findViewById(R.id.tx_music_endtime);
        touchTip = rootView.findViewById(R.id.tv_touch_tip);
        bt_musicsetting_item_play = rootView.findViewById(R.id.bt_musicsetting_item_play);
        bt_musicsetting_add = rootView.findViewById(R.id.bt_dialog_ok);
        bt_musicsetting_cancel = rootView.findViewById(R.id.bt_dialog_cancel);
        musicRangeSeekBar = rootView.findViewById(R.id.music_rangeseekbar);

        MusicSettingClickListener MyListener = new MusicSettingClickListener();
        bt_musicsetting_cancel.setOnClickListener(MyListener);
        bt_musicsetting_add.setOnClickListener(MyListener);
        bt_musicsetting_item_play.setOnClickListener(MyListener);
        bt_musicsetting_item_play.setSelected(true);
        if (mInf != null) {
            tv_musicsetting_name.setText(mInf.name);
            try {
                music_end = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        musicRangeSeekBar.setOnRangeSeekBarChangeListener(new MusicRangeSeekBar.OnMusicRangeSeekBarChangeListener<Number>() {
            @Override
            public void rangeSeekBarValuesChanged(MusicRangeSeekBar<Number> bar, int index, Number minValue, Number maxValue, int triggerfrom) {
                // Calls with index -1 are ignored; with triggerfrom 0 the playing state is saved,
                // playback paused and the progress marker reset, with no range update.
                if (index == -1) {
                    return;
                } else if (triggerfrom == 0) {
                    isPlaying = mediaPlayer.isPlaying();
                    mediaPlayer.pause();
                    musicRangeSeekBar.setProgress(0);
                    return;
                }
                int setting_videoDuration = mediaPlayer.getDuration();
                // minValue and maxValue are percentages of the duration; for a 60000 duration,
                // values 10 and 10.5 give start 6000 and end 6300.
                music_start = (int) ((minValue.floatValue() / 100.0f) * setting_videoDuration);
                music_end = (int) ((maxValue.floatValue() / 100.0f) * setting_videoDuration);
                // Keeps a gap of at least 1000. Continuing the example, moving the left thumb
                // (index 0) pushes end to 7300; moving the right thumb pulls start back instead.
                // Near the track's edges the range is clamped to the last or first 1000.
                if (music_end - music_start < 1000) {
                    if (index == 0) {
                        //左边框的时候
                        music_end += 1000;
                        if (music_end > setting_videoDuration) {
                            music_end = setting_videoDuration;
                            music_start = setting_videoDuration - 1000;
                            musicRangeSeekBar.setNormalizedMinValue(music_start / (float) setting_videoDuration);
                        }
                        musicRangeSeekBar.setNormalizedMaxValue(music_end / (float) setting_videoDuration);
                    } else {
                        music_start -= 1000;
                        if (music_start < 0) {
                            music_start = 0;
                            music_end = 1000;
                            musicRangeSeekBar.setNormalizedMaxValue(music_end / (float) setting_videoDuration);
                        }
                        musicRangeSeekBar.setNormalizedMinValue(music_start / (float) setting_videoDuration);
                    }
                }
                tx_music_starttime.setText(SystemUtility.getTimeMinSecFormt(music_start));
                tx_music_endtime.setText(SystemUtility.getTimeMinSecFormt(music_end));
                touchTip.setText(SystemUtility.getTimeMinSecFormt(music_end - music_start));
                // Only triggerfrom 1 or 3 sends the trim to the listener and seeks the player to
                // the new start; playback resumes only if it was playing when the drag began. With
                // no listener the player is not moved.
                if (triggerfrom == 3 || triggerfrom == 1) {
                    if (musicListener != null) {
                        Intent intent = new Intent();
                        intent.putExtra("music_start", music_start);
                        intent.putExtra("music_end", music_end);
                        musicListener.handleInteraction(0, RESULT_CODE_MUSIC_TRIM, intent);
                        try {
                            mediaPlayer.seekTo(music_start);
                            if (isPlaying) {
                                touchTip.setText(SystemUtility.getTimeMinSecFormt(music_start));
                                mediaPlayer.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Resets the slider and both labels to the whole track, matching music_start 0 and
        // music_end at the full duration.
        musicRangeSeekBar.setNormalizedMinValue(0);
        musicRangeSeekBar.setNormalizedMaxValue(1);
        music_start = 0;
        music_end = mediaPlayer.getDuration();
        tx_music_starttime.setText(SystemUtility.getTimeMinSecFormt(music_start));
        tx_music_endtime.setText(SystemUtility.getTimeMinSecFormt(music_end));
        bt_duration_selection = rootView.findViewById(R.id.bt_duration_selection);
        bt_duration_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationInputDialog();
            }
        });
    }

    /**
     * 音频裁剪时长
     */
    private void showDurationInputDialog() {
        // The duration dialog needs the player for the total length and for seeking after an edit.
        if (this.mediaPlayer == null) {
            return;
        }
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog passes the chosen times as an int array tag on the clicked view, with
                // the start at index 0 and the end at index 1.
                int[] curData = (int[]) v.getTag();
                boolean update = false;
                // Each bound is updated only if it changed, and the slider is moved to the new
                // value as a fraction of the duration.
                if (curData[0] != music_start) {
                    music_start = curData[0];
                    tx_music_starttime.setText(SystemUtility.getTimeMinSecFormt(music_start));
                    musicRangeSeekBar.setNormalizedMinValue(music_start / (float) mediaPlayer.getDuration());
                    update = true;
                }
                if (curData[1] != music_end) {
                    music_end = curData[1];
                    musicRangeSeekBar.setNormalizedMaxValue(music_end / (float) mediaPlayer.getDuration());
                    tx_music_endtime.setText(SystemUtility.getTimeMinSecFormt(music_end));
                    update = true;
                }
                // After any change, playback restarts from the new start with the progress marker
                // at 0, and the listener gets the same MUSIC_TRIM Intent the slider sends.
                if (update) {
                    mediaPlayer.seekTo(music_start);
                    musicRangeSeekBar.setProgress(0);
                    if (musicListener != null) {
                        Intent intent = new Intent();
                        intent.putExtra("music_start", music_start);
                        intent.putExtra("music_end", music_end);
                        musicListener.handleInteraction(0, RESULT_CODE_MUSIC_TRIM, intent);
                    }
                    if (!mediaPlayer.isPlaying()) {
                        touchTip.setText(SystemUtility.getTimeMinSecFormt(music_end - music_start));
                    }
                }
            }
        };
        int setting_videoDuration = mediaPlayer.getDuration();
        float currentMusicPosition = musicRangeSeekBar.getProgress();
        // Maps the progress fraction into the trim range: with start 2000, end 12000 and progress
        // 0.25, currentTime is 4500.
        int currentTime = (int) ((music_end - music_start) * currentMusicPosition) + music_start;
        CommonDialog.toggleDurationInputDialog(mContext, finishListener,
                null, currentTime, 0,
                setting_videoDuration, music_start, music_end, false, 0, 7);
    }

    public void dismissMusicSettingDialog() {
        // Stop runs only if the player is playing, so a paused preview is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Removal is only tried while the view is attached.
        if (windowManager != null && rootView != null && mContext != null && rootView.getParent() != null) {
            try {
                windowManager.removeViewImmediate(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isShow = false;
        // musicListener is called without a null check, so it must be set whenever the panel is
        // dismissed.
        musicListener.handleInteraction(0, RESULT_CODE_NONE, null);
    }

    /**
     * Builds the SoundEntity for the chosen range and hands it to the listener with
     * RESULT_CODE_ADD; the listener's boolean decides whether the music is saved to history and
     * whether the caller closes the window.
     */
    private boolean DisposeAddevent(final MusicInf mInf, boolean flag) {
        SoundEntity item = new SoundEntity();
        item.gVideoStartTime = 0;
        item.soundId = mInf.soundId;
        item.name = mInf.name;
        item.path = mInf.path;
        item.local_path = mInf.path;
        item.start_time = music_start;
        // An empty or inverted range falls back to the full track; for example, start 0 and end 0
        // give end_time equal to the duration.
        if (music_end <= music_start) {
            item.end_time = mediaPlayer.getDuration();
        } else {
            item.end_time = music_end;
        }
        item.duration = mediaPlayer.getDuration();
        item.isLoop = isLoop;
        item.volume = volume;
        item.musicTimeStamp = mInf.musicTimeStamp;
        item.isFromVideo = musicFromVideo;
        Intent intent = new Intent();
        intent.putExtra("item",item);
        mInf.last_time = System.currentTimeMillis();
        // When songId is 0, the duration and its formatted time are taken from the player before
        // the music is saved to history.
        if (mInf.songId == 0) {
            mInf.duration = (int) item.duration;
            mInf.time = SystemUtility.getTimeMinSecFormt((int) item.duration);
        }
        intent.putExtra("music_from_video",musicFromVideo);
        final boolean result = musicListener.handleInteraction(0,RESULT_CODE_ADD,intent);
        // The history insert runs on a ThreadUtil pool thread and only after the listener accepted
        // the music; result is final so the Runnable can read it.
        ThreadUtil.getThreadPool(1).submit(new Runnable() {
            @Override
            public void run() {
                if (result && dbHelper != null) {
                    dbHelper.insertData(mInf);
                }
            }
        });
        return result;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public interface MusicSetListener {

        /**
         * The returned boolean is only read for RESULT_CODE_ADD, where true means the music was
         * accepted.
         */
        boolean handleInteraction(int eventType, int interactionType, Intent data);

        public void cancelMusic();

        public void setVideosMuteState();

    }

    /**
     * Handles the cancel, confirm and preview buttons bound in initMusicSettingView.
     */
    public class MusicSettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bt_dialog_cancel) {
                dismissMusicSettingDialog();
            } else if (id == R.id.bt_dialog_ok) {
                if (DisposeAddevent(mInf,false)) {
                    // The window is removed only when the listener accepted the music; otherwise
                    // the panel stays open.
                    windowManager.removeViewImmediate(rootView);
                }
            } else if (id == R.id.bt_musicsetting_item_play) {
                //设置试听音乐
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    bt_musicsetting_item_play.setSelected(false);
                } else {
                    try {
                        // The preview always starts from the trim start, and the button's selected
                        // state tracks play versus pause.
                        mediaPlayer.seekTo(music_start);
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bt_musicsetting_item_play.setSelected(true);
                }
            }
        }
    }

    /**
     * progress is a player time; it is shown only when it lies after the start and no later than
     * the end. With start 2000, end 12000 and progress 7000, the marker goes to 0.5.
     */
    public void setMusicSeekBarProgress(int progress) {
        if (progress-music_start>0 && music_end-music_start>0 && progress <= music_end) {
            touchTip.setText(SystemUtility.getTimeMinSecFormt(progress));
            musicRangeSeekBar.setProgress((float) (progress - music_start) / (float)(music_end - music_start));
        }
    }
}
