/*
 * Shows a full-screen overlay window where the user trims and previews a music track, then adds it
 * to a video. The constructor gets a shared MPMediaPlayer and passes this object as its listener.
 * show() resolves the file path, starts playback, then adds the overlay and wires its controls.
 * The range bar and a duration input dialog both write music_start and music_end, in milliseconds.
 * Progress callbacks use those two values to move the bar and send playback back to the start of
 * the range. Confirming builds a SoundEntity from the range, the loop flag and the slider value.
 * It records non-type-5 tracks in history on a pool thread and hands the entity to the listener in
 * an Intent under the key "item".
 */
package com.beldarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldarex.db.MusicHistoryHelper;
import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.MusicInf;
import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.EdToast;
import com.beldarex.tool.MySharePreference;
import com.beldarex.tool.ThreadUtil;
import com.beldarex.view.MusicRangeSeekBar;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;

import java.util.Date;

/**
 * Receives the player's progress callbacks through OnMPMediaPlayerListener. Only onProgress does
 * any work; the error, completion and buffering callbacks are empty.
 */
public  class MusicDialogHelper   implements MPMediaPlayer.OnMPMediaPlayerListener {

    //view root
    private View rootView ;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    /**
     * One params object is reused on every open, and each of its fields is overwritten in
     * OpenMusicSettingDialog before addView.
     */
    private  WindowManager.LayoutParams wmLayoutParams= new WindowManager.LayoutParams();

    //bottom part
    private Button bt_duration_selection;
    private Button bt_musicsetting_add;
    private Button bt_musicsetting_item_play;
    private TextView tv_musicsetting_name;
    private TextView tv_music_playtime;
    private TextView tx_music_starttime;
    private TextView tx_music_endtime;
    private ImageView bt_musicopen_loop;
    private LinearLayout bt_musicsetting_cancel;
    private MusicRangeSeekBar musicRangeSeekBar;
    private SeekBar seekBar;
    private TextView tx_voice_musicset1;
    private TextView tx_voice_musicset2;

    /**
     * Remembers whether playback was running when the user pressed the range bar, so that lifting
     * the finger can resume it.
     */
    private boolean isPlaying;

    /**
     * Becomes true only after the overlay has been added to the window manager; show() checks it
     * to decide whether to stop the preview it started.
     */
    private boolean isShow;
    private boolean isLoop;
    /**
     * music_start and music_end are positions in milliseconds within the track, and every other
     * view of the range is computed from them.
     */
    private int music_start;
    private int music_end;

    /**
     * Holds the volume slider position from 0 to 100; it is copied into SoundEntity.volume on
     * confirm, and musicset_voice holds 100 minus it.
     */
    private int musicset_video=100;
    private int musicset_voice=100;
    private TextView touchTip;
    private boolean isCamera=false;

    private Context mContext;
    private MusicDialogListener mListener;

    private MPMediaPlayer mediaPlayer;
    /**
     * Both values are fractions from 0 to 1 derived from the slider: f_music is (100 - progress) /
     * 100 and f_video is progress / 100.
     */
    private float f_music,f_video;
    private Material mMusicMaterial;
    private MusicHistoryHelper dbHelper;
    private String editor_mode;



    /**
     * Only stores its arguments and sets defaults (loop on, not shown); nothing is displayed or
     * played until show() is called.
     */
    public MusicDialogHelper(Context context,Material music,MusicDialogListener listener,String default_mode ,boolean isCamera1){
        isShow=false;
        isLoop=true;
        this.mContext=context;
        this.mMusicMaterial=music;
        this.mListener=listener;
        mediaPlayer=MPMediaPlayer.getInstance(this);
        dbHelper=new MusicHistoryHelper(mContext);
        editor_mode = default_mode;
        isCamera=isCamera1;
    }
    public void show(){
        // Without material nothing opens and the dialog is not marked as shown.
        if ( mMusicMaterial==null){
            return;
        }
        // For music_type 5 the path comes from VidFileManager.getKaDianMusicPath, keyed by item
        // id, or by music id when item id is null; any other type uses the material's own path.
        String temp_music_path;
        //toPlay
        if(mMusicMaterial.getMusic_type()==5){
            if (mMusicMaterial.getItem_id() != null) {
                temp_music_path = VidFileManager.getKaDianMusicPath(mMusicMaterial.getItem_id());
            } else {
                temp_music_path = VidFileManager.getKaDianMusicPath(mMusicMaterial.getMusic_id());
            }
        } else {
            temp_music_path=mMusicMaterial.getMusicPath();
        }

        EdLog.i(TAG,"本地路径--->"+temp_music_path);
        // Playback starts before the overlay is built, because initMusicSettingView reads
        // mediaPlayer.getDuration() to set the end of the range.
        mediaPlayer.play(temp_music_path, false);
        OpenMusicSettingDialog();
        // Nothing opened, so no dismiss will stop the preview: it stops here.
        if (!isShow && mediaPlayer.isPlaying()) {
            mediaPlayer.stopPlay();
        }
    }

    /**
     * Stops the preview and removes the overlay if one was created; isShow is left unchanged.
     */
    public void dismissDialog(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stopPlay();
        }
        if (windowManager!=null&&rootView!=null){
            windowManager.removeViewImmediate(rootView);
        }

    }


    /**
     * The context must be an Activity, since it is cast to check isFinishing; a finishing Activity
     * or a missing player gives a toast and no window.
     */
    private void OpenMusicSettingDialog() {
        if(mContext == null||mediaPlayer==null
                ||((Activity)mContext).isFinishing()){
            EdToast.showToast("Open Error!",0);
            return;
        }

        // The inflater and root view are created only on the first open and reused afterwards; the
        // controls are looked up and rebound on every open.
        if(inflater==null){
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.dialog_music_setting, null);
        }
        if (windowManager==null){
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);//取得系统窗体
        }


        wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;//设置window type
        wmLayoutParams.format = PixelFormat.TRANSLUCENT;   //设置图片格式，效果为背景透明

        // When MySharePreference.hasCutout() returns 2 the window is only non-focusable; any other
        // value also adds FLAG_FULLSCREEN.
        if (MySharePreference.hasCutout() == 2) {
            wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;    //设置Window flag
        }

        wmLayoutParams.gravity = Gravity.CENTER;
        wmLayoutParams.x = 0;   //设置窗体x坐标
        wmLayoutParams.y = 0;   ///设置窗体y坐标
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //设置窗体宽度
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;//设置窗体高度


        // The view is added only when it has no parent, so a repeated open does not attach it
        // twice. If addView throws, isShow stays false and show() then stops playback.
        if(rootView.getParent()==null){
            try {
                windowManager.addView(rootView, wmLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                EdToast.showToast("Open Error!",0);
                return;
            }
        }
        isShow=true;

        initMusicSettingView(rootView);
    }


    /**
     * Binds every control and resets the state for a fresh edit: the range covers the whole track
     * and the slider is set to 100.
     */
    private void initMusicSettingView(View view){



        tv_musicsetting_name = view.findViewById(R.id.tv_musicsetting_name);
        tv_music_playtime = view.findViewById(R.id.tv_music_playtime);
        tx_music_starttime=view.findViewById(R.id.tx_music_starttime);
        tx_music_endtime=view.findViewById(R.id.tx_music_endtime);
        touchTip=view.findViewById(R.id.tv_touch_tip);



        //bottom
        tx_voice_musicset1=view.findViewById(R.id.tx_voice_musicset1);
        tx_voice_musicset2=view.findViewById(R.id.tx_voice_musicset2);
        bt_musicsetting_item_play=view.findViewById(R.id.bt_musicsetting_item_play);
        bt_musicopen_loop=view.findViewById(R.id.bt_musicopen_loop);
        bt_musicsetting_add =view.findViewById(R.id.bt_dialog_ok);
        bt_musicsetting_cancel=view.findViewById(R.id.bt_dialog_cancel);
        musicRangeSeekBar=view.findViewById(R.id.music_rangeseekbar);
        seekBar=view.findViewById(R.id.voice_seekbar);

        //dialog button bind listener
        MusicSettingClickListener clickListener = new MusicSettingClickListener();
        bt_musicsetting_cancel.setOnClickListener(clickListener);
        bt_musicsetting_add.setOnClickListener(clickListener);
        bt_musicsetting_item_play.setOnClickListener(clickListener);
        bt_musicopen_loop.setOnClickListener(clickListener);
        //set default view
        bt_musicsetting_item_play.setSelected(true);
        // The play time shows a placeholder until the first progress callback writes a position
        // into touchTip.
        if(  mMusicMaterial!=null){
            tv_musicsetting_name.setText( mMusicMaterial.getMaterial_name());
            tv_music_playtime.setText("--/--");
            music_end=mediaPlayer.getDuration();
            musicset_video=100;
        };

        if (isLoop) {
            bt_musicopen_loop.setBackgroundResource(R.drawable.music_setting_loop_open);
        } else {
            bt_musicopen_loop.setBackgroundResource(R.drawable.music_setting_loop_close);
        }


        //seekbar listen
        musicRangeSeekBar.setOnRangeSeekBarChangeListener(new MusicRangeSeekBar.OnMusicRangeSeekBarChangeListener<Number>() {
            @Override
            public void rangeSeekBarValuesChanged(MusicRangeSeekBar<Number> bar, int editing, Number minValue, Number maxValue, int action) {
                // An editing value of -1 is ignored. A value of 0 widens a too-short range by
                // moving the end forward; any other value moves the start back.
                if (editing == -1) {
                    return;
                }

                // On press the playback state is saved and playback pauses; the range is applied
                // only on the move and release events that follow.
                if(action == MotionEvent.ACTION_DOWN){
                    isPlaying = mediaPlayer.isPlaying();
                    mediaPlayer.pausePlay();
                    musicRangeSeekBar.setProgress(0f);
                    return;
                }

                int totalTime  = mediaPlayer.getDuration();
                // The bar reports percentages from 0 to 100. With min 25, max 50 and a total of
                // 200000 ms, music_start becomes 50000 and music_end becomes 100000.
                music_start= (int) (minValue.floatValue()/100*totalTime)  ;
                music_end= (int) (maxValue.floatValue()/100*totalTime)  ;
                Float roundMaxValue = Float.valueOf(maxValue.floatValue());
                // keep the selected range at least one second long
                if(music_end-music_start < 1000){
                    if(editing == 0){
                        music_end += 1000;
                        if(music_end > totalTime){
                            music_end   = totalTime;
                            music_start = Math.max(0, music_end - 1000);
                            // The bar takes normalized 0..1 values, hence the division by the
                            // total time; a track shorter than 1000 ms starts at 0
                            // here.
                            musicRangeSeekBar.setNormalizedMinValue((float)music_start / totalTime);
                        }
                        musicRangeSeekBar.setNormalizedMaxValue((float)music_end / totalTime);
                    } else {
                        // Example: start 500 and end 900 give a start of -500, which is clamped to
                        // 0, and the end becomes 1000 so the range stays one second long.
                        music_start -= 1000;
                        if(music_start < 0){
                            music_start = 0;
                            music_end = 1000;
                            musicRangeSeekBar.setNormalizedMaxValue((float)music_end / totalTime);
                        }
                        musicRangeSeekBar.setNormalizedMinValue((float)music_start / totalTime);
                    }
                }

                tx_music_starttime.setText( SystemUtility.getTimeMinSecFormt(music_start));
                tx_music_endtime.setText( SystemUtility.getTimeMinSecFormt(music_end));
                touchTip.setText(SystemUtility.getTimeMinSecFormt(music_end-music_start));
                // The seek and the resume happen only on release (UP or CANCEL), and only when a
                // listener is set; after a drag, playback restarts at the new range start.
                if((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP ) && mListener!=null  ){
                    mediaPlayer.seekTo( music_start);
                    if( isPlaying){
                        touchTip.setText(SystemUtility.getTimeMinSecFormt(music_start));
                        mediaPlayer.startPlay();
                    }

                }
            }
        });
        // Each open resets the range to the full track, whatever was chosen in an earlier session.
        musicRangeSeekBar.setNormalizedMinValue(0);
        musicRangeSeekBar.setNormalizedMaxValue(1);
        music_start=0;
        music_end=mediaPlayer.getDuration();
        tx_music_starttime.setText( SystemUtility.getTimeMinSecFormt(music_start));
        tx_music_endtime.setText( SystemUtility.getTimeMinSecFormt(music_end));



        //voice seekbar listen
        tx_voice_musicset1.setText(musicset_video+"%");
        // The two labels always add up to 100%, showing the slider value and its complement.
        tx_voice_musicset2.setText((100-musicset_video)+ "%");
        seekBar.setMax(100);
        seekBar.setProgress(musicset_video);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            // The music volume is 100 minus the slider value. At 100 it would be 0, so that case
            // is rejected: the slider resets to 50 and 0.5 is applied. At 70, 0.3 goes to both
            // channels.
            public void onStopTrackingTouch(SeekBar seekBar) {
                // store the music set value after touch event up.
                if (mediaPlayer != null) {
                    float temp_voice = 100 - seekBar.getProgress();
                    if (temp_voice <= 0.0f) {
                        EdToast.showToast (mContext.getResources().getString ( R.string.invalid_volume_setting1),-1,1);
                        seekBar.setProgress (50);
                        tx_voice_musicset1.setText ("50%");
                        tx_voice_musicset2.setText ("50%");
                        temp_voice = 50.0f;
                    }
                    f_music = temp_voice;
                    f_music = f_music / 100.0f;
                    mediaPlayer.setVolume(f_music, f_music);
                }

            }


            public void onStartTrackingTouch(SeekBar seekBar) {

            }


            // The fields update on every change, including setProgress calls, but the labels
            // change only for user drags; that is why the reset to 50 writes its labels by hand.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // show the adjust value
                if (fromUser) {
                    tx_voice_musicset1.setText(progress + "%");
                    tx_voice_musicset2.setText((100 - progress) + "%");
                }
                musicset_video = seekBar.getProgress();
                musicset_voice = 100 - seekBar.getProgress();

                f_music = 100 - seekBar.getProgress();

                f_music = f_music / 100.0f;

                f_video = seekBar.getProgress();

                f_video = f_video / 100.0f;

            }
        });

        bt_duration_selection = view.findViewById(R.id.bt_duration_selection);
        bt_duration_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showDurationInputDialog();
            }
        });

    }

    /**
     * Opens a numeric dialog filled with the track length and the current range; the click
     * callback applies whatever start and end the dialog returns.
     */
    private void showDurationInputDialog(){
        if (mediaPlayer == null) {
            return;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read as an int array holding the start and end in milliseconds. Each
                // bound is applied only when it differs, and the bar is updated as a fraction of
                // the duration.
                int[] startDuration = (int[]) v.getTag();
                boolean changeData = false;
                if (startDuration[0] != music_start) {
                    music_start = startDuration[0];
                    changeData = true;
                    tx_music_starttime.setText(SystemUtility.getTimeMinSecFormt(music_start));
                    musicRangeSeekBar.setNormalizedMinValue((float)music_start/mediaPlayer.getDuration());
                }


                if (startDuration[1] != music_end) {
                    music_end = startDuration[1];
                    changeData = true;
                    musicRangeSeekBar.setNormalizedMaxValue((float)music_end/mediaPlayer.getDuration());
                    tx_music_endtime.setText(SystemUtility.getTimeMinSecFormt(music_end));
                }

                // After any change, playback jumps to the new start and the bar's progress resets;
                // the tip shows the range length only while paused.
                if (changeData) {
                    mediaPlayer.seekTo(music_start);
                    musicRangeSeekBar.setProgress(0f);
                    if(!mediaPlayer.isPlaying()){
                        touchTip.setText(SystemUtility.getTimeMinSecFormt(music_end-music_start));
                    }
                }
            }
        };

        // The bar's progress is a fraction of the range. With start 10000, end 30000 and progress
        // 0.25 this gives 15000 ms.
        int senconds = (int)((music_end - music_start) * (musicRangeSeekBar.getProgress())) + music_start;
        CommonDialog.toggleDurationInputDialog(
                mContext,
                clickListener,
                null,
                senconds,
                0,
                mediaPlayer.getDuration(), music_start, music_end, false,0, 12);


    }

    /**
     * Dispatches by view id: cancel, confirm, play/pause and loop toggle.
     */
    public class MusicSettingClickListener  implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bt_dialog_cancel) {
                //remove the dialog
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stopPlay();
                }
                if (windowManager!=null&&rootView!=null){
                    windowManager.removeViewImmediate(rootView);
                }
                isShow=false;
            } else if (id == R.id.bt_dialog_ok) {

                // DisposeAddevent stops playback and reports to the listener before the overlay is
                // removed.
                DisposeAddevent(mMusicMaterial, false);

                windowManager.removeViewImmediate(rootView);
            } else if (id == R.id.bt_musicsetting_item_play) {
                //preview setting music
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pausePlay();
                    bt_musicsetting_item_play.setSelected(false);
                } else {
                    // Resuming always restarts from the start of the range, not from the paused
                    // position.
                    mediaPlayer.seekTo( music_start);
                    mediaPlayer.startPlay();
                    bt_musicsetting_item_play.setSelected(true);
                }
            } else if (id == R.id.bt_musicopen_loop) {
                //set loop play the seleted music
                isLoop = !isLoop;
                if (isLoop) {
                    bt_musicopen_loop.setBackgroundResource(R.drawable.music_setting_loop_open);
                } else {
                    bt_musicopen_loop.setBackgroundResource(R.drawable.music_setting_loop_close);
                }
            }
        }
    }

    /**
     * Builds the result from the current range. totalTime is captured before stopPlay and serves
     * as the duration and as the fallback end.
     */
    private void    DisposeAddevent(   Material obj,boolean isBackgroud  ){
        int  totalTime  = mediaPlayer.getDuration();

        //添加音乐
        mediaPlayer.stopPlay();

        // 是否支持显示该格式时长

        if( ( MusicSupportUtil.isSupportMusicFormatForPath(obj.getMusicPath()) &&
                MusicSupportUtil.isSupportMusicFormatVideoReal( obj.getMusicPath())
        )

        ||   obj.getMusic_type()==5){
            final SoundEntity mSound = new SoundEntity();
            mSound.gVideoStartTime=0 ;
            mSound.soundId = obj.getId();
            mSound.name = obj.getMaterial_name();
            mSound.path =  obj.getMusicPath();
            mSound.local_path = obj.getMusicPath();
            mSound.start_time =  music_start;
            // An empty or inverted range falls back to the whole track. For example, start 5000
            // and end 5000 give an end of totalTime.
            if (music_end <= music_start) {
                mSound.end_time = totalTime;
            } else {
                mSound.end_time = music_end ;
            }
            mSound.duration = totalTime;
            mSound.isLoop=isLoop;
            mSound.volume = musicset_video;
            mSound.musicTimeStamp = obj.getMusic_timeStamp();
            if (obj.getMusic_type() == 5) {
                mSound.music_type = 5;
                mSound.itemId = obj.getItem_id();
                if (obj.getItem_id() != null) {
                    mSound.path = VidFileManager.getKaDianMusicPath(obj.getItem_id());
                } else {
                    mSound.path = VidFileManager.getKaDianMusicPath(mMusicMaterial.getMusic_id());
                }
            }
            // The history insert runs on a pool thread and is skipped for type 5. The listener is
            // called at once and does not wait for the insert.
            ThreadUtil.getThreadPool(1).submit(new Runnable() {
                @Override
                public void run() {
                    if(obj.getMusic_type() != 5) {   // 过滤卡点音乐
                        MusicInf mu = convertObj(mSound);
                        dbHelper.insertData(mu);
                    }
                }
            });
                // The caller receives the SoundEntity as the "item" extra of the Intent.
                Intent data = new Intent();
                data.putExtra("item", mSound);

                mListener.handleInteraction(data);


        }else {
            EdToast.showToast(mContext.getResources().getString(R.string.unsupport_audio_format), -1,  1);
        }
    }

    /**
     * Copies the name, path, duration and timestamp from the entity; the artist fields are the
     * fixed string "artist", and last_time is the current time in epoch milliseconds.
     */
    private MusicInf convertObj(SoundEntity se) {
        MusicInf music = new MusicInf();
        music.name = se.name;
        music.artist = "artist";
        music.time = SystemUtility.getTimeMinSecFormt((int) se.duration);
        music.duration = (int)se.duration;
        music.albumArtist = "artist";
        music.express = "";
        music.musicName = se.name;
        music.musicUser = "artist";
        music.songId = 0;
        music.albumId = 0;
        music.path = se.path;
        music.last_time = new Date().getTime();
        music.type = false;
        music.isplay = false;
        music.musicTimeStamp = se.musicTimeStamp;

        return music;
    }

    public boolean isShow(){
        return isShow;
    }

    public  void setShow(boolean is){
        isShow=is;
    }

    /**
     * Uses the same mapping as onProgress. Only positions in (start, end] move the bar; with start
     * 10000 and end 30000, position 15000 gives 0.25.
     */
    public void setMusicSeekBarProgress(int position){
        if(position-music_start>0 &&music_end-music_start>0&&position<=music_end){
            touchTip.setText(SystemUtility.getTimeMinSecFormt(position));
            musicRangeSeekBar.setProgress((float) (position - music_start) / (music_end - music_start));
        }

    }


    static final String TAG = "MusicDialogHelper";

    @Override
    public void onProgress(MediaPlayer mp, float percentage) {

        // The position comes from the MediaPlayer itself; the percentage argument is not used.
        int realtime=  mp.getCurrentPosition();
        if(realtime-music_start>0 &&music_end-music_start>0&&realtime<=music_end){
            touchTip.setText(SystemUtility.getTimeMinSecFormt(realtime));
            musicRangeSeekBar.setProgress((float) (realtime- music_start) / (music_end - music_start));
        }

        // At or past the range end, or whenever the player is not playing, playback is sent back
        // to music_start. isLoop is not consulted here.
        if (realtime >= music_end || !mp.isPlaying()) {
            mediaPlayer.seekTo( music_start);
        }
    }

    @Override
    public void onError(MediaPlayer mp) {

    }

    @Override
    public void onComplete(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * The callback through which the chosen SoundEntity reaches the caller, inside an Intent.
     */
    public interface MusicDialogListener {

        void handleInteraction(Intent intent);
    }

}
