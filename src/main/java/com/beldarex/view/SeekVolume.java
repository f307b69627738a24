/*
 * Builds a volume control from an inflated layout: a seek bar, a percentage label, and an icon
 * that a text label replaces while the thumb is dragged. Callers pick the icon and label through
 * setSeekVolumeType and can attach an outer seek-bar listener. Progress changes and stop-touch
 * events pass through the inner listener, which updates the percentage text before it forwards
 * them.
 */
package com.beldarex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lornelio.colorpicker.R;

/**
 * 音量调节
 */

public class SeekVolume extends RelativeLayout {
    public static String TYPE_EFFECT_SOUND = "effect_sound";
    public static String TYPE_ORIGINAL_SOUND = "original_sound";
    public static String TYPE_MUSIC = "music";
    public static String TYPE_VOICE_SOUND = "voice_sound";
    public static String TYPE_SOUND_EFFECT = "type_sound_effect";
    public static String TYPE_EDITOR_MUSIC = "type_editor_music";
    private String typeTag = "";//音量的类型
    private SeekBar conf_volume_seek;
    private ImageView iv_original_sound;
    private RobotoRegularTextView conf_volume_music;
    private RobotoRegularTextView tv_original_sound;
    protected Context mContext;
    private View parentView;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private boolean isUserHasSet = false;

    public SeekVolume(Context context) {
        this(context, null);
    }

    public SeekVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // With attachToRoot true, inflate returns this layout itself, so parentView is this view,
        // and the show and hide methods toggle the whole control.
        parentView = LayoutInflater.from(mContext).inflate(R.layout.layout_new_seek_volume, this, true);
        iv_original_sound = parentView.findViewById(R.id.iv_original_sound);
        tv_original_sound = parentView.findViewById(R.id.tv_original_sound);
        conf_volume_music = parentView.findViewById(R.id.conf_volume_music);
        conf_volume_seek = parentView.findViewById(R.id.conf_volume_seek);
        conf_volume_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends, the icon replaces the name label again, and only then is the
                // outer listener told.
                tv_original_sound.setVisibility(GONE);
                iv_original_sound.setVisibility(VISIBLE);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(conf_volume_seek);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tv_original_sound.setVisibility(VISIBLE);
                iv_original_sound.setVisibility(GONE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A value of 101 is pulled back to 100 and not forwarded. The nested
                // setProgress(100) re-enters this method with 100, which updates the label and
                // forwards 100 to the outer listener.
                if (progress == 101) {
                    conf_volume_seek.setProgress(progress - 1);
                    conf_volume_music.setText((progress - 1) + "%");
                } else {
                    conf_volume_music.setText(progress + "%");
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(conf_volume_seek, progress, fromUser);
                    }
                }
            }
        });

        iv_original_sound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSeekBarLayVisibal();
            }
        });
    }


    private void checkSeekBarLayVisibal() {

    }

    public void setSeekVisiable() {
        parentView.setVisibility(VISIBLE);
    }

    private void setSeekAnimation() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        conf_volume_seek.setEnabled(enabled);
    }

    public void setProgress(int progress) {
        // A programmatic change that alters the value also runs the inner listener, so the outer
        // listener gets onProgressChanged with fromUser false.
        conf_volume_seek.setProgress(progress);
        conf_volume_music.setText(progress + "%");
    }

    public void setSeekInVisiable() {
        parentView.setVisibility(GONE);
    }


    public void setSeekVolumeType(String type) {
        // A null or empty type leaves the previous type, icon and label untouched.
        if (TextUtils.isEmpty(type))
            return;
        typeTag = type;
        // A non-empty type that matches no branch, such as TYPE_SOUND_EFFECT or TYPE_EDITOR_MUSIC,
        // is stored but changes neither the icon nor the label.
        if (type.equals(TYPE_ORIGINAL_SOUND)) {
            iv_original_sound.setImageResource(R.drawable.seekbar_voice_original);
            tv_original_sound.setText(R.string.original_sound);
        } else if (type.equals(TYPE_MUSIC)) {
            iv_original_sound.setImageResource(R.drawable.seekbar_voice_music);
            tv_original_sound.setText(R.string.voice_info11);
        } else if (type.equals(TYPE_EFFECT_SOUND)) {
            iv_original_sound.setImageResource(R.drawable.seekbar_voice_fx);
            tv_original_sound.setText(R.string.effect_sound);
        } else if (type.equals(TYPE_VOICE_SOUND)) {
            iv_original_sound.setImageResource(R.drawable.seekbar_voice_fx);
            tv_original_sound.setText(R.string.voice_sound);
        }
    }

    public void setTypeAndSeekBarChangeListener(String type, SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener) {
        // The listener is stored before the type is applied, and it replaces any earlier one.
        this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
        setSeekVolumeType(type);
    }
}
