/*
 * Base for view groups that show effect tracks on the time line, with behaviour set by a Category
 * of sound, editor or effect. Clicks and long clicks act only outside the EDITOR category: each
 * passes false to setVisibility on every view in effectViews, then handles the BaseTimeLineLayout
 * stored in the clicked view's tag and brings it to the front. onMeasure measures the children and
 * resolves the group's size against the parent's specs. onLayout walks the children that are not
 * GONE. Subclasses reach the shared fields directly.
 */
package com.obsavel.videoeditor.timelineview.widget.effectshow;

import timeline.view.base.BaseTimeLineLayout;

import timeline.callbacks.EffectSelectionListener;
import timeline.callbacks.EffectViewListener;
import listener.TimelineListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.thinkingdata.remoteconfig.task.b_2;

import com.obsavel.videoeditor.timelineview.widget.drag.DragEffectContentLayout;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseEffectViewGroup extends ViewGroup implements View.OnLongClickListener,
        View.OnClickListener, EffectSelectionListener,
        EffectViewListener {
    public enum Category {
        SOUND, EDITOR, EFFECT;
    }

    /**
     * A raw list; onClick and onLongClick cast its elements to BaseTimeLineLayout, so an element
     * of any other type fails there.
     */
    public ArrayList effectViews;
    /**
     * EDITOR disables click and long-click handling; SOUND, EFFECT and null all enable it.
     */
    public Category category;
    public BaseTimeLineLayout selectedView;
    public TimelineListener listener;
    public Map extras;

    public BaseEffectViewGroup(Context context) {
        super(context);
    }

    /**
     * Exposes ViewGroup's protected addViewInLayout, which adds a child without requesting a new
     * layout.
     */
    @Override
    public final boolean addViewInLayout(View childView, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(childView, index, params);
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public final void onClick(View view) {
        if (category != Category.EDITOR) {
            if (effectViews != null) {
                for (BaseTimeLineLayout videoSortXView : (ArrayList<BaseTimeLineLayout>) effectViews) {
                    videoSortXView.setVisibility(false);
                }
            }
            // The clicked view must carry a BaseTimeLineLayout in its tag; unlike onLongClick
            // there is no type check, so a tag of another type throws ClassCastException.
            selectedView = (BaseTimeLineLayout) view.getTag();
            selectedView.setVisibility(true);
            selectedView.bringToFront();
            TimelineListener l = listener;
            if (l != null) {
                ((b_2) l).k(null);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof BaseTimeLineLayout) {
                final BaseTimeLineLayout v = ((BaseTimeLineLayout) child);
                // Only children that are not GONE take part in layout.
                if (v.getVisibility() != GONE) {
                    final int childHeight = v.getHeight();
                    int childBottom = v.getMeasuredHeight();
                    throw null;
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (category != Category.EDITOR) {
            if (effectViews != null) {
                for (BaseTimeLineLayout videoSortXView : (ArrayList<BaseTimeLineLayout>) effectViews) {
                    videoSortXView.setVisibility(false);
                }
            }
            // The tag type is checked first; a view without a BaseTimeLineLayout tag falls through
            // to the listener branch.
            if (view.getTag() instanceof BaseTimeLineLayout) {
                selectedView = (BaseTimeLineLayout) view.getTag();
                selectedView.setVisibility(false);
                selectedView.bringToFront();
                DragEffectContentLayout.DragStatus mode = DragEffectContentLayout.DragStatus.LongPressMove;
                throw null;
            } else {
                TimelineListener l = listener;
                if (l != null) {
                    ((b_2) l).k(null);
                }
            }
        }
        // Returning true consumes the long click, so no click is delivered after it.
        return true;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        // super.onMeasure runs first, then measureChildren sets each child's measured size before
        // the loop reads them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseTimeLineLayout) {
                throw null;
            }
        }

        // Height is raised to the suggested minimum, then fitted to the spec; for example, height
        // 0 with a minimum of 48 under an AT_MOST 100 spec resolves to 48.
        height = Math.max(height, this.getSuggestedMinimumHeight());

        this.setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
