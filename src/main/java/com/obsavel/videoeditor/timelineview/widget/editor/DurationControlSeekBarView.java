/*
 * A labelled seek bar for choosing a duration. The inflated layout supplies the bar and a text
 * view, and the text shows the bar's progress in tenths of a second. A SeekBarChangeHandler built
 * with this view is installed as the bar's listener. The TimeLineCallback passed in by callers is
 * only kept in a field. The progress accessors do nothing, or return 0, when the bar is absent.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import callback.TimeLineCallback;

import com.sysalor.quickart.ui.activity.aieditor.SeekBarChangeHandler;
import com.obsavel.videoeditor.timelineview.R;

public class DurationControlSeekBarView extends LinearLayout {
    public static final int DEFAULT_PROGRESS = 0;
    public AppCompatSeekBar seekBar;
    public TextView        valueText;
    public TimeLineCallback seekBarChangeListener;
    public DurationControlSeekBarView(Context context) {
        super(context);
        initViews(context);
    }
    public DurationControlSeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews(context);
    }

    public final void initViews(Context context) {
        // With a non-null root the inflater attaches the layout and returns this view, so the
        // lookups search the newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_layout_duration_control_seekbar, this);
        valueText =view.findViewById(R.id.value);
        seekBar =view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 1));
    }

    public final void updateValueText() {
        int progress = seekBar.getProgress();
        if (valueText != null) {
            // Progress counts tenths of a second: a progress of 25 becomes 2.5 and shows as 2.5s.
            float   value = progress * 1.0f / 10 * 1;
            valueText.setText(value + "s");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The label is refreshed each time the visibility changes, so it matches the bar whenever
        // the view is shown.
        updateValueText();
    }

    public void setOnSeekBarChangeListener(TimeLineCallback listener) {
        this.seekBarChangeListener = listener;
    }

    public int getProgress() {
        if (seekBar != null) {
            return seekBar.getProgress();
        }
        return DEFAULT_PROGRESS;
    }

    public void setProgress(int value) {
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
    }

    public void setMax(int value) {
        if (seekBar != null) {
            seekBar.setMax(value);
        }
    }
}
