/*
 * Hosts a horizontal effect list, a timeline RecyclerView and a video fragment editor, and wires
 * them to one TimeLineDataManager in initView. updateData copies fragments and effects from the
 * data manager into this view's lists, builds head, content and end timeline rows padded from the
 * screen width, and refreshes both adapters. Touch handling sends two-finger gestures to a
 * ScaleGestureDetector. For one finger, when one list is still flinging and the user drags on the
 * other list, dispatchTouchEvent can stop both lists. setCategory switches modes across the effect
 * adapter, the data manager, the timeline recycler and the add icon.
 */
package com.obsavel.videoeditor.timelineview.widget;

import click.TimeLineClickListener;

import app.billing.BillingUtils;
import app.common.AbstractJsonDecoder;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.TimeLineAdapter;
import adapter.EffectListAdapter;

import listener.AddVideoFragmentListener;
import listener.TimeLineVideoPlayScrollListener;
import listener.TransitionEditorListener;
import listener.DragEffectTimeChangeListener;
import listener.EffectMovingTrackListener;
import listener.VideoTrimSeekListener;
import listener.ImportResult;
import listener.RecordAddListener;
import listener.TimelineListener;

import manager.TimeLineDataManager;

import callback.EditorCallback;
import callback.EffectCallback;
import callback.TrackCallback;
import callbacks.SoundEditCallback;
import timeline.listeners.EmptyTimeLineCallback;
import timeline.listeners.SoundEditCallbackImpl;
import timeline.listeners.TimeLineItemDecoration;
import timeline.listeners.TimeLineRef;
import timeline.listeners.TimeLineScaleListener;
import timeline.listeners.TimeLineScrollListener;
import timeline.listeners.TimeLineStateCallbackImpl;

import model.EffectData;
import model.EffectListItem;
import app.timeline.IndexedLabel;
import app.timeline.TimelineScale;
import app.timeline.TimelineViewItem;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.BaseInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.layoutmanger.ScrollSpeedLinearLayoutManger;
import com.obsavel.videoeditor.timelineview.view.TimeLineRecyclerView;
import com.obsavel.videoeditor.timelineview.widget.editor.VideoFragmentEditorViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class TimeLineViewGroup extends LinearLayout {
    /**
     * The cast of 0f gives 0. This is the neutral value that dx and scrollDirection are compared
     * against, and lastTouchX is reset to it on ACTION_UP.
     */
    public static final int ZERO_VALUE = (int) 0f;

    /**
     * updateData clears and refills this final list in place instead of replacing it. The same
     * instance is handed to the editor view group in initView and to the timeline recycler in
     * updateData.
     */
    public final ArrayList<TimelineScale> videoFragments = new ArrayList<>();

    /**
     * Rows for the timeline recycler, rebuilt by updateData as a head spacer, one content row and
     * an end spacer.
     */
    public final ArrayList<TimelineViewItem> timeLineDatas = new ArrayList<>();

    /**
     * initView sets this list as the timeline adapter's items. updateData refills it from the data
     * manager, and its size decides how many width entries the layout manager gets.
     */
    public final ArrayList<EffectData> effectItems = new ArrayList<>();
    public final ArrayList<Object> itemList = new ArrayList<>();
    public final Matrix matrix = new Matrix();
    public LinearLayout timeLineLayout;
    public VideoFragmentEditorViewGroup videoFragmentEditorViewGroup;
    public TimeLineRecyclerView timeLineRecyclerView;
    public RecyclerView effectShowRecyclerView;
    public ImageView addIcon;
    public TimeLineDataManager dataManager;
    public EffectListAdapter effectShowAdapter;
    public TimeLineAdapter timeLineAdapter;
    public ScrollSpeedLinearLayoutManger layoutManager;
    public SoundEditCallback soundControlListener;
    public Context context;
    public int lastPosition = 0;
    public int lastOffset = 0;
    public TimelineListener dragEffectViewCheckedListener;

    public boolean isEditing = false;
    public ScaleGestureDetector scaleGestureDetector;
    /**
     * onTouchEvent sets this to true when an event carries two or more pointers, and back to false
     * otherwise.
     */
    public boolean isMultiTouch = false;

    public TimeLineViewGroup(final Context context) {
        super(context);
        initView(context);
    }

    public TimeLineViewGroup(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TimeLineViewGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this group and binds the children. It then wires the effect list,
     * the editor group, the data manager and the timeline, in that order. All three constructors
     * route here, so every instance is fully wired before use.
     */
    public final void initView(final Context context) {
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this group, so the child
        // lookups below run on the attached hierarchy.
        final View view = inflater.inflate(R.layout.time_line_layout_time_line_viewgroup, this);
        timeLineLayout = view.findViewById(R.id.timeLineLayout);
        videoFragmentEditorViewGroup = view.findViewById(R.id.videoFragmentEditorViewGroup);
        timeLineRecyclerView = view.findViewById(R.id.timeLineRecyclerView);
        effectShowRecyclerView = view.findViewById(R.id.effectShowRecyclerView);
        addIcon = view.findViewById(R.id.time_line_add_icon);
        addIcon.setOnClickListener(new androidx.appcompat.app.TimeLineClickListener(this, 1));
        //特效展示区
        final BillingUtils billingUtils = new BillingUtils(this);
        final cn.thinkingdata.remoteconfig.task.b_2 configTaskCallback = new cn.thinkingdata.remoteconfig.task.b_2(this);
        final TimeLineClickListener clickListener = new TimeLineClickListener();
        final cn.thinkingdata.strategy.task.a_2 strategyTaskCallback = new cn.thinkingdata.strategy.task.a_2(this);
        effectShowAdapter = new EffectListAdapter();
        // The adapter shares the adapterItems list by reference, so updateData can change it and
        // then notify the adapter. Field initializers run before the constructor body, so the list
        // already exists here even though it is declared further down.
        effectShowAdapter.items = adapterItems;
        effectShowAdapter.context = this.context;
        effectShowAdapter.billingUtils = billingUtils;
        effectShowAdapter.configTaskCallback = configTaskCallback;
        effectShowAdapter.clickListener = clickListener;
        effectShowAdapter.strategyTaskCallback = strategyTaskCallback;
        adapterItems.size();
        effectShowRecyclerView.setLayoutManager(new LinearLayoutManager(this.context,
                RecyclerView.HORIZONTAL, false));
        effectShowRecyclerView.setAdapter(effectShowAdapter);
        //视频编辑拖动修饰区
        videoFragmentEditorViewGroup.setVideoFragments(videoFragments);
        videoFragmentEditorViewGroup.setVideoFragmentEditorCallBack(new TimeLineStateCallbackImpl(this));
        //数据分发展示区
        final TimeLineRef viewGroupCallback = new TimeLineRef(this);
        dataManager = new TimeLineDataManager(this.context);
        // Starting with preview playback off keeps onInterceptTouchEvent from taking every event
        // before playback is turned on.
        dataManager.previewPlaying = false;
        this.context.getResources().getDisplayMetrics();
        // setCategory casts this callback back to TimeLineRef, so it must stay a TimeLineRef.
        dataManager.callback = viewGroupCallback;
        //时间轴展示区
        final TrackCallback trackCallback = new TrackCallback(this);
        final EffectCallback effectCallback = new EffectCallback(this);
        timeLineAdapter = new TimeLineAdapter();
        timeLineAdapter.context = this.context;
        timeLineAdapter.trackCallback = trackCallback;
        timeLineAdapter.items = effectItems;
        timeLineAdapter.effectCallback = effectCallback;
        // The same time_line_height dimension is halved in updateData to compute the head and end
        // spacer width.
        timeLineAdapter.timeLineHeight = this.context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
        timeLineRecyclerView.addItemDecoration(new TimeLineItemDecoration(this, 0));
        effectShowRecyclerView.addItemDecoration(new TimeLineItemDecoration(this, 1));

        effectShowRecyclerView.addOnScrollListener(new TimeLineScrollListener(this, 0));
        timeLineRecyclerView.addOnScrollListener(new TimeLineScrollListener(this, 1));

        layoutManager = new ScrollSpeedLinearLayoutManger(this.context);
        timeLineRecyclerView.setLayoutManager(layoutManager);
        timeLineRecyclerView.setAdapter(timeLineAdapter);
        timeLineRecyclerView.setSoundControlListener(new SoundEditCallbackImpl(this));
        timeLineRecyclerView.setTransEditorListener(new EmptyTimeLineCallback());
        // The detector is fed only from onTouchEvent, and only for events with two or more
        // pointers.
        scaleGestureDetector = new ScaleGestureDetector(this.context, new TimeLineScaleListener(this));
    }



    /**
     * Copies the data, builds the timeline rows, pushes them to the recycler and resets the layout
     * widths. It then resets the effect list to one placeholder item. refreshPosition runs last so
     * that it works against the freshly loaded lists.
     */
    public final void updateData() {
        videoFragments.clear();
        videoFragments.addAll(dataManager.videoFragments);
        effectItems.clear();
        effectItems.addAll(dataManager.effectItems);
        effectItems.size();
        timeLineDatas.clear();
        final ArrayList<TimelineViewItem> items = new ArrayList<>();
        final Iterator iterator = dataManager.videoFragments.iterator();
        if (iterator.hasNext()) {
            androidx.fragment.app.u_2.x(iterator.next());
            throw null;
        }
        final Context dataContext = dataManager.context;
        final int widthPixels = dataContext.getResources().getDisplayMetrics().widthPixels;
        final int halfHeight = dataContext.getResources().getDimensionPixelSize(R.dimen.time_line_height) / 2;
        //首尾留白宽度
        final int edgeWidth = widthPixels / 2 - halfHeight;
        items.add(new TimelineViewItem(BaseInfo.ViewType.HEAD, edgeWidth));
        //已知缩放级别时添加刻度标签
        final ArrayList<IndexedLabel> labels = new ArrayList<>();
        // Only when the static scale step is one of these thirteen values does the content row get
        // a single label at index 0, holding the timecode formatted for 0. Otherwise the content
        // row carries an empty label list.
        if (TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_10X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_5X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_2X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_2X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_3X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_5X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_10X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_25X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_50X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_100X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_200X
                || TimelineScale.getScaleStep() == VideoFragment.ScaleStep.STEP_1_600X) {
            labels.add(new IndexedLabel(0, AbstractJsonDecoder.Companion.formatTimecode(0)));
        }
        // The content row is created with width 0, and its labels are attached just below.
        final TimelineViewItem content = new TimelineViewItem(BaseInfo.ViewType.CONTENT, 0);
        content.items = labels;
        items.add(content);
        items.add(new TimelineViewItem(BaseInfo.ViewType.END, edgeWidth));
        timeLineDatas.addAll(items);
        // The rows and fragments are handed to the recycler before notifyDataSetChanged, so the
        // rebind sees the new data.
        timeLineRecyclerView.setDatas(timeLineDatas);
        timeLineRecyclerView.setVideoFragments(videoFragments);
        timeLineAdapter.notifyDataSetChanged();
        // Clearing the map first and then writing one key per index from 0 to size - 1 leaves no
        // entries behind from a longer earlier list.
        layoutManager.itemWidths.clear();
        for (int i = 0; i < effectItems.size(); i++) {
            layoutManager.itemWidths.put(i, (int) kotlin.reflect.AppStatics.a(layoutManager.context, 0));
        }
        // After every update the effect list holds exactly one item. That item has null data and
        // the CONTENT view type.
        this.adapterItems.clear();
        final EffectListItem emptyData = new EffectListItem();
        emptyData.data = null;
        emptyData.viewType = BaseInfo.ViewType.CONTENT;
        this.adapterItems.add(emptyData);
        this.adapterItems.size();
        effectShowAdapter.notifyDataSetChanged();
        // Called after both adapters have been notified.
        this.dataManager.refreshPosition();
    }

    public final ArrayList<EffectListItem> adapterItems = new ArrayList<>();
    /** Listeners of the time line (cn.thinkingdata.strategy.task.TaskWrapper notifies them). */
    public final ArrayList<Object> listeners = new ArrayList<>();
    /** The editor's pending scroll: how many steps and the offset (px) to scroll back on reset. */
    public int pendingCount = 0;
    public int pendingIndex = 0;
    /** Set while one of the two lists is still scrolling (TimeLineScrollListener clears it when the scroll settles). */
    public boolean isScrolling = false;

    /**
     * Its sign is compared with the finger's dx in dispatchTouchEvent, and a value of 0 turns off
     * the check between the two lists.
     */
    public int scrollDirection = 0;
    /**
     * Set to the X of ACTION_DOWN, so dx on MOVE and UP is the total drag from the press point.
     */
    public float lastTouchX = 0;

    public EditorCallback getVideoFragmentEditorCallBack() {
        return videoFragmentEditorViewGroup.getVideoFragmentEditorCallBack();
    }

    public TimelineScale getCurrentVideoFragment() {
        return null;
    }

    public void setIVideoFragmentTrimListener(VideoTrimSeekListener videoFragmentTrimListener) {
        if (videoFragmentEditorViewGroup != null) {
            videoFragmentEditorViewGroup.setIVideoFragmentTrimListener(new TimeLineClickListener());
        }
    }

    public void setTimeLineVideoPlayScrollListener(TimeLineVideoPlayScrollListener timeLineVideoPlayScrollListener) {
    }

    public void setTimeLineAddVideoFragmentListener(AddVideoFragmentListener timeLineAddVideoFragmentListener) {
    }

    public void setTimeLineDragEffectTimeChangeListener(DragEffectTimeChangeListener timeLineDragEffectTimeChangeListener) {
    }

    public void setTimeLineEffectMovingTrackListener(EffectMovingTrackListener timeLineEffectMovingTrackListener) {
    }

    public void setTimeLineRecordAddListener(RecordAddListener timeLineRecordAddListener) {
    }

    public void setTimeLineSlipStatusListener(ImportResult videoFragmentDragLister) {
    }

    /**
     * Events with two or more pointers go straight to super. For one finger, dx is the drag from
     * the press point. If one list is not idle, the touch lands inside the other list, and
     * scrollDirection is nonzero, a drag opposite to scrollDirection is passed on normally. Any
     * other drag is consumed.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() >= 2) {

        } else {
            // Stays 0 for actions other than DOWN, MOVE and UP, such as ACTION_CANCEL. Those
            // events never count as opposing and never pass the stop threshold.
            float dx = ZERO_VALUE;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = ev.getX() - lastTouchX;
                    dx = deltaX;
                    break;
                case MotionEvent.ACTION_UP:
                    dx = ev.getX() - lastTouchX;
                    lastTouchX = ZERO_VALUE;
                    break;
            }
            if (timeLineRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                    && AbstractJsonDecoder.Companion.isPointInView(effectShowRecyclerView, ev.getRawX(), ev.getRawY()) && scrollDirection != ZERO_VALUE) {
                // Example: scrollDirection is 1 and the finger moves from x=300 to x=270, giving
                // dx = -30. The signs are opposite, so the event is dispatched normally.
                if ((dx > ZERO_VALUE && scrollDirection < ZERO_VALUE) || (dx < ZERO_VALUE && scrollDirection > ZERO_VALUE)) {
                    return super.dispatchTouchEvent(ev);
                }
                // Example: scrollDirection is 1 and the finger moves from 300 to 330, giving dx =
                // 30. That is over 20, so both lists stop and the event is consumed. A drag of 20
                // px or less is still consumed, but the scroll keeps going.
                if (Math.abs(dx) > 20) {
                    timeLineRecyclerView.stopScroll();
                    effectShowRecyclerView.stopScroll();
                }
                return true;
            }
            // The mirror case: the effect list is not idle and the finger is over the timeline.
            if (effectShowRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                    && AbstractJsonDecoder.Companion.isPointInView(timeLineRecyclerView, ev.getRawX(), ev.getRawY()) && scrollDirection != ZERO_VALUE) {
                if ((dx > ZERO_VALUE && scrollDirection < ZERO_VALUE) || (dx < ZERO_VALUE && scrollDirection > ZERO_VALUE)) {
                    return super.dispatchTouchEvent(ev);
                }
                if (Math.abs(dx) > 20) {
                    timeLineRecyclerView.stopScroll();
                    effectShowRecyclerView.stopScroll();
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts while preview is playing or when two or more pointers are down, so the
        // children get nothing and onTouchEvent handles the gesture.
        return this.dataManager.previewPlaying || ev.getPointerCount() >= 2  || super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // With two or more pointers, the scale detector's result becomes this method's result and
        // super is skipped.
        if (event.getPointerCount() >= 2) {
            isMultiTouch = true;
            return scaleGestureDetector.onTouchEvent(event);
        }else {
            isMultiTouch = false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Falls back to EDITOR when there is no data manager.
     */
    public BaseEffectViewGroup.Category getCategory() {
        if(this.dataManager != null){
           return this.dataManager.category;
        }
        return BaseEffectViewGroup.Category.EDITOR;
    }

    /**
     * Updates the effect adapter's category and stores it on the data manager. It then reaches the
     * timeline recycler through the TimeLineRef callback. Non-editor categories clear the fragment
     * checked UI, while EDITOR recomputes the position. The add icon is shown only for EDITOR.
     */
    public void setCategory(BaseEffectViewGroup.Category category) {
        if (timeLineAdapter != null) {
            effectShowAdapter.category = category;
            effectShowAdapter.notifyDataSetChanged();
        }
        if (this.dataManager != null) {
            this.dataManager.category = category;
            final TimeLineViewGroup viewGroup = ((TimeLineRef) this.dataManager.callback).viewGroup;
            viewGroup.timeLineRecyclerView.setCategory(category);
            viewGroup.timeLineRecyclerView.invalidate();
            if (category != BaseEffectViewGroup.Category.EDITOR) {
                ((TimeLineRef) this.dataManager.callback).viewGroup.timeLineRecyclerView.setVideoFragmentCheckedUI(false);
            } else {
                this.dataManager.refreshPosition();
            }
        }
        if(this.dataManager.category == BaseEffectViewGroup.Category.EDITOR){
            addIcon.setVisibility(View.VISIBLE);
        }else{
            addIcon.setVisibility(View.GONE);
        }
    }

    public void setTransEditorListener(TransitionEditorListener TransEditorListener) {
    }

    public void setSoundControlListener(SoundEditCallback soundControlListener) {
        this.soundControlListener = soundControlListener;
    }

    public void setSoundControlOnOrOff(boolean on) {
        // Skips the call when the timeline recycler was not bound.
        if(timeLineRecyclerView!=null)
            this.timeLineRecyclerView.setSoundControlOn(on);
    }

    public void setDragEffectViewCheckedListener(TimelineListener dragEffectViewCheckedListener) {
        this.dragEffectViewCheckedListener = dragEffectViewCheckedListener;
    }

    /**
     * This flag also drives onInterceptTouchEvent, so setting it to true makes this group
     * intercept every touch.
     */
    public void setEffectAddPreviewPlaying(boolean playing){
        this.dataManager.previewPlaying = playing;
    }

}
