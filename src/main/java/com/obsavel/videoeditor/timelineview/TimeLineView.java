/*
 * A RelativeLayout that inflates the timeline layout, forwards its listener and state setters to
 * the inner TimeLineViewGroup, and paints a centered playhead marker over the content. onMeasure
 * stores the size it is given, and onDrawForeground reads those fields to place the marker: a
 * vertical bar with a wider rounded cap at the top and bottom. The marker appears only while the
 * fragment editor panel is hidden and the data manager holds an items list; when that panel is
 * visible at construction, its current editor contract is refreshed instead.
 */
package com.obsavel.videoeditor.timelineview;

import app.timeline.TimelineScale;

import listener.TimelineListener;
import timeline.callbacks.EditorViewContract;
import callbacks.SoundEditCallback;
import listener.AddVideoFragmentListener;
import listener.DragEffectTimeChangeListener;
import listener.EffectMovingTrackListener;
import listener.RecordAddListener;
import listener.ImportResult;
import listener.TimeLineVideoPlayScrollListener;
import listener.TransitionEditorListener;
import listener.VideoTrimSeekListener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import timeline.listeners.TimeLineStateCallbackImpl;

import manager.TimeLineDataManager;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

public class TimeLineView extends RelativeLayout {

    public Context context;
    public Paint paint;
    public DisplayMetrics displayMetrics;
    public TimeLineViewGroup timeLineViewGroup;
    /**
     * Written by onMeasure and read by onDrawForeground to center the marker.
     */
    public int measuredWidth;
    public int measuredHeight;
    public int timeLineScaleWidth = 0;//刻度的宽度
    public int timeLineScaleMargin = 0;//刻度的边距

    /**
     * Width of the center bar and height of its caps, 3 dp in pixels, e.g. 6 px at density 2.
     */
    public int lineThickness;

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeLineView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Run by every constructor, so the fields used in drawing are set before the first measure or
     * draw.
     */
    public final void initView(Context context) {
        this.context = context;
        // A ViewGroup skips its own draw pass by default; clearing this flag lets onDrawForeground
        // paint the marker.
        setWillNotDraw(false);
        // The layout is inflated with this view as its parent, so the returned view is this layout
        // and findViewById searches the inflated children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.time_line_video_line, this);
        paint = new Paint();
        displayMetrics = context.getResources().getDisplayMetrics();
        // -0x1 is 0xFFFFFFFF, opaque white, in ARGB.
        paint.setColor(-0x1);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1 * displayMetrics.density);//设置画笔的宽度
        paint.setAntiAlias(true);//消除锯齿
        lineThickness = (int) (3 * displayMetrics.density);//中线的厚度

        timeLineViewGroup = view.findViewById(R.id.timeLineViewGroup);
        timeLineViewGroup.setCategory(BaseEffectViewGroup.Category.EDITOR);

        // Casts the editor callback to TimeLineStateCallbackImpl to reach the panel's visibility;
        // the current editor contract is refreshed only when that panel is visible.
        if (((TimeLineStateCallbackImpl) timeLineViewGroup.getVideoFragmentEditorCallBack())
                .viewGroup
                .videoFragmentEditorViewGroup
                .getVisibility() == VISIBLE) {
            EditorViewContract editorContract =
                    timeLineViewGroup.videoFragmentEditorViewGroup.fragmentType;
            if (editorContract != null) {
                editorContract.refresh();
            }
        }

        // Pixel sizes from dimension resources: the scale width widens the caps, and the margin
        // sets the marker's top and bottom insets.
        timeLineScaleWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.time_line_scale_width);
        timeLineScaleMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.time_line_scale_margin);

        if (context.getApplicationInfo() != null) {
            boolean isDebuggable = (0 != (context.getApplicationInfo()
                    .flags & ApplicationInfo.FLAG_DEBUGGABLE));


        }

    }

    public void setDragEffectViewCheckedListener(TimelineListener effectShowHideCallback) {
        timeLineViewGroup.setDragEffectViewCheckedListener(effectShowHideCallback);
    }

    /**
     * 设置时间轴滑动状态的监听
     *
     * @param scrollStatus
     */
    public void setTimeLineSlipStatusListener(ImportResult scrollStatus) {
        timeLineViewGroup.setTimeLineSlipStatusListener(scrollStatus);
    }

    /**
     * 设置时间轴滑动影响视频预览的监听
     *
     * @param playScroll
     */
    public void setTimeLineVideoPlayScrollListener(TimeLineVideoPlayScrollListener playScroll) {
        timeLineViewGroup.setTimeLineVideoPlayScrollListener(playScroll);
    }

    /**
     * 时间轴拖动片段的事件、拖动特效的事件回调
     *
     * @param iVideoFragmentDropTime
     */
    public void setTimeLineDragEffectTimeChangeListener(DragEffectTimeChangeListener iVideoFragmentDropTime) {
        timeLineViewGroup.setTimeLineDragEffectTimeChangeListener(iVideoFragmentDropTime);
    }

    /**
     * 设置是否正在播放特效添加预览
     *
     * @param isEffect
     */
    public void setEffectAddPreviewPlaying(boolean isEffect) {
        timeLineViewGroup.setEffectAddPreviewPlaying(isEffect);
    }


    /**
     * 设置音乐音量开启和关闭的接口
     *
     * @param listener
     */
    public void setSoundControlListener(SoundEditCallback listener) {
        timeLineViewGroup.setSoundControlListener(listener);
    }

    /**
     * 设置音效的开关按钮
     *
     * @param open
     */
    public void setSoundControlOnOrOff(boolean open) {
        timeLineViewGroup.setSoundControlOnOrOff(open);
    }

    /***
     * 设置时间轴移动监听接口
     *
     * @param listener
     */
    public void setTimeLineEffectMovingTrackListener(EffectMovingTrackListener listener) {
        timeLineViewGroup.setTimeLineEffectMovingTrackListener(listener);
    }

    public TimelineScale getCurrentVideoFragment() {
        timeLineViewGroup.getCurrentVideoFragment();
        return null;
    }

    /**
     * 设置加入视频片段/视频编辑界面的添加情况监听
     *
     * @param listener
     */
    public void setTimeLineAddVideoFragmentListener(
            AddVideoFragmentListener listener) {
        timeLineViewGroup.setTimeLineAddVideoFragmentListener(listener);
    }

    /***
     * 视频编辑和视频片段的事件监听回调接口
     * 针对视频编辑和视频片段
     * 操作的事件监听
     *
     * @param listener
     */
    public void setVideoTrimSeekListener(VideoTrimSeekListener listener) {
        // Forwards to the group under a different method name, setIVideoFragmentTrimListener.
        timeLineViewGroup.setIVideoFragmentTrimListener(listener);
    }

    /**
     * 设置转场效果预览
     *
     * @param editorFragment
     */
    public void setTransEditorListener(TransitionEditorListener editorFragment) {
        timeLineViewGroup.setTransEditorListener(editorFragment);
    }

    /**
     * 设置录制和添加视频界面的交互监听
     *
     * @param editor
     */
    public void setTimeLineRecordAddListener(RecordAddListener editor) {
        timeLineViewGroup.setTimeLineRecordAddListener(editor);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured by super first; this view then takes the full given size under
        // AT_MOST or EXACTLY, e.g. EXACTLY 1080 gives 1080, and 0 under UNSPECIFIED.
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredWidth = 0;
        if (modeWidth == MeasureSpec.AT_MOST
                || modeWidth == MeasureSpec.EXACTLY) {
            measuredWidth = sizeWidth;
        }
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredHeight = 0;
        if (modeHeight == MeasureSpec.AT_MOST
                || modeHeight == MeasureSpec.EXACTLY) {
            measuredHeight = sizeHeight;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /*
     * 绘制前景
     */
    @Override
    public final void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        // The marker is hidden while the fragment editor panel is showing.
        if (((TimeLineStateCallbackImpl) timeLineViewGroup.getVideoFragmentEditorCallBack())
                .viewGroup
                .videoFragmentEditorViewGroup
                .getVisibility() != VISIBLE) {
            TimeLineDataManager effectDataManager = timeLineViewGroup.dataManager;
            // Only null is checked; an empty items list still draws the marker.
            if (effectDataManager != null && effectDataManager.items != null) {

                // Centers the bar, e.g. width 1080 and thickness 6 give x from 537 to 543.
                int start_line_x = measuredWidth / 2 - lineThickness / 2;
                int end_line_x = measuredWidth / 2 + lineThickness / 2;

                int start_line_y = timeLineScaleMargin;
                // The bottom inset is one fifth of the top margin.
                int end_line_y = measuredHeight - timeLineScaleMargin / 5;

                // The top cap extends half the scale width past each side of the bar and is one
                // line thick.
                RectF left_top_Rect = new RectF(start_line_x - timeLineScaleWidth / 2,
                        start_line_y, end_line_x + timeLineScaleWidth / 2,
                        start_line_y + lineThickness);

                // Corner radii are 2 dp horizontally and 1.5 dp vertically.
                canvas.drawRoundRect(
                        left_top_Rect, 2 * displayMetrics.density, 1.5f * displayMetrics.density,
                        paint);

                Rect center_line = new Rect(start_line_x, start_line_y, end_line_x,
                        end_line_y);
                canvas.drawRect(center_line, paint);
                // The bottom cap starts where the bar ends and extends one line thickness below
                // it.
                RectF left_bottom_Rect = new RectF(
                        start_line_x - timeLineScaleWidth / 2, end_line_y,
                        end_line_x + timeLineScaleWidth / 2,
                        end_line_y + lineThickness);
                canvas.drawRoundRect(
                        left_bottom_Rect, 2 * displayMetrics.density, 1.5f * displayMetrics.density,
                        paint);

            }
        }
    }
}
