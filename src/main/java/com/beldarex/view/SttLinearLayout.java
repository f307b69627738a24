/*
 * Lays out STT text entries as horizontal tiles on a timeline. Each tile's left and right edges
 * come from the timeline's millisecond-to-pixel mapping of the entry's start and end times,
 * shifted right by half the app width. addAllView filters the entries and inflates one child per
 * STT entry. setTimelineView supplies the mapping and total duration that onMeasure and onLayout
 * use. A tap reports the entry to the click listener and, when state changes are enabled, moves
 * the selection to that tile.
 */
package com.beldarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.EditorApp;
import com.beldarex.view.timeline.TextTimelineViewNew;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;

import java.util.ArrayList;

/**
 * 自定义指示序列
 */
public class SttLinearLayout extends LinearLayout {

    public interface OnItemClick {
        void onItemClick(TextEntity textEntity);
    }

    private final Context context;
    private TextTimelineViewNew timelineView;

    /**
     * Holds only the STT entries, in the same order as the child views, so child index j and list
     * index j refer to the same entry in onLayout and in the click handler.
     */
    private ArrayList<TextEntity> textEntities = new ArrayList<>();
    /**
     * Total duration in milliseconds; onMeasure maps it to pixels to size the row.
     */
    private int time;

    public SttLinearLayout(Context context) {
        this(context, null);
    }

    public SttLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isChangeState() {
        return isChangeState;
    }

    public void setChangeState(boolean changeState) {
        isChangeState = changeState;
    }

    /**
     * Defaults to true; when false, a tap only notifies the listener and leaves the selection
     * flags alone.
     */
    private boolean isChangeState = true;

    public SttLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void setTimelineView(TextTimelineViewNew timelineView, int time) {
        this.timelineView = timelineView;
        this.time = time;
    }

    public ArrayList<TextEntity> getSttTextEntities(){
        return textEntities;
    }

    public void removeAllView() {
        removeAllViews();
        textEntities.clear();
        requestLayout();
    }

    public void addAllView(ArrayList<TextEntity> entities, boolean noClick) {
        removeAllViews();
        textEntities.clear();
        if (entities.size() == 0) {
            return;
        }
        for (int i = 0; i < entities.size(); i++) {
            // noClick clears the select flag on every passed entity, including non-STT ones, and
            // these are the caller's own objects.
            if (noClick) {
                entities.get(i).setSelect(false);
            }
            if (entities.get(i).isStt()) {
                textEntities.add(entities.get(i));
            }
        }

        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < textEntities.size(); i++) {
            // Inflating with no parent gives the child no layout params, so explicit wrap-content
            // params are supplied when it is added.
            View inflate = systemService.inflate(R.layout.layout_stt_child, null);
            TextView tvTitle = inflate.findViewById(R.id.tvTitle);
            tvTitle.setText(textEntities.get(i).title);

            inflate.setSelected(textEntities.get(i).isSelect());
            tvTitle.setSelected(textEntities.get(i).isSelect());
            // addViewInLayout adds each child without a layout request per child; one
            // requestLayout follows the loop.
            addViewInLayout(inflate, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            int finalI = i;
            // onItemClick must be set before any tile is tapped, because it is called without a
            // null check.
            inflate.setOnClickListener(v -> {
                onItemClick.onItemClick(textEntities.get(finalI));

                if (isChangeState) {
                    for (int j = 0; j < getChildCount(); j++) {
                        // Each child's root is treated as a CardView whose first child mirrors its
                        // selected state; the tapped index is selected and all others are cleared.
                        CardView view = (CardView) getChildAt(j);
                        View childAt = view.getChildAt(0);
                        if (finalI == j) {
                            view.setSelected(true);
                            childAt.setSelected(true);
                            textEntities.get(j).setSelect(true);
                        } else {
                            view.setSelected(false);
                            childAt.setSelected(false);
                            textEntities.get(j).setSelect(false);

                        }
                    }
                }
            });
        }

        requestLayout();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //居中摆放
        int i = EditorApp.Companion.getApp().getWidth() / 2;
        int childCount = getChildCount();
        int rr = 0, ll = 0;
        for (int j = 0; j < childCount; j++) {
            View childView = getChildAt(j);
            // Without a timeline view, ll and rr stay 0, so every child is placed at the offset
            // with zero width.
            if (timelineView!=null){
               // For example, an entry from 2000 to 5000 ms becomes left and right pixel edges
               // from msecToTimeline, and each time is truncated to int first.
               ll = timelineView.msecToTimeline((int) textEntities.get(j).gVideoStartTime);
               rr = timelineView.msecToTimeline((int) textEntities.get(j).gVideoEndTime);


            }
            // The child's measured width is ignored; only its measured height is used, and its top
            // is always 0.
            childView.layout(ll + i, 0, rr + i, childView.getMeasuredHeight());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
        }
        // Without a timeline view, the size from super.onMeasure stands. For example, with an app
        // width of 1080, a mapped total of 2400 px gives a width of 2400, and a mapped 600 px
        // gives 1080.
        if (timelineView!=null){
            // The row is at least as wide as the app, and wider when the total time maps to more
            // pixels. The height passed here is the height already resolved by super.onMeasure.
            int msecToTimeline = timelineView.msecToTimeline(time);
            setMeasuredDimension(msecToTimeline<EditorApp.Companion.getApp().getWidth()?EditorApp.Companion.getApp().getWidth():msecToTimeline,getMeasuredHeight());
        }
    }

    /**
     * Receives the entry of each tapped tile before any selection change is applied.
     */
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

}
