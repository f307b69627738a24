/*
 * A LinearLayout that inflates a fixed editor layout into itself and holds the state other code
 * sets on it: an editor callback, a list of timeline scale items and the index of the chosen item.
 * Each setter only stores its value, and getVideoFragmentEditorCallBack returns whatever was last
 * set.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import app.timeline.TimelineScale;

import timeline.view.editor.BaseEditorFragmentView;
import timeline.view.editor.SortEditorView;

import callback.EditorCallback;
import callback.FragmentTrimListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obsavel.videoeditor.timelineview.R;

import java.util.List;

public class VideoFragmentEditorViewGroup extends LinearLayout {

    public final Context context;

    public final LinearLayout contentView;
    public EditorCallback callBack;
    /**
     * Raw type; it holds the List<TimelineScale> given to setVideoFragments.
     */
    public List videoFragments;
    /**
     * 当前视频编辑项
     */
    public int checkPosition = -1;
    public SortEditorView fragmentAdapter;
    public BaseEditorFragmentView fragmentType;

    public VideoFragmentEditorViewGroup(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as the root attaches the layout and returns the root, so contentView
        // is this view itself.
        contentView = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.time_line_layout_video_fragment_editor, this);
    }

    public VideoFragmentEditorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        contentView = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.time_line_layout_video_fragment_editor, this);
    }

    public VideoFragmentEditorViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        contentView = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.time_line_layout_video_fragment_editor, this);
    }

    /**
     * 获取基本的回调
     */
    public EditorCallback getVideoFragmentEditorCallBack() {
        return callBack;
    }

    public void setCheckPosition(int position) {
        // Stored without a range check; the field starts at -1.
        this.checkPosition = position;
    }

    public void setIVideoFragmentTrimListener(FragmentTrimListener listener) {
    }

    /**
     * 设置基本的回调
     */
    public void setVideoFragmentEditorCallBack(EditorCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置编辑列表
     */
    public void setVideoFragments(List<TimelineScale> vt) {
        // Keeps the caller's list itself, so later changes made through it show up here.
        this.videoFragments = vt;
    }
}
