/*
 * An effect view group backed by a SparseTaskHolder, whose task collection clearEffects empties.
 */
package com.obsavel.videoeditor.timelineview.widget.effectshow;

import android.content.Context;

import app.tasks2.SparseTaskHolder;

public class EffectShowViewGroup extends SimpleEffectViewGroup<SparseTaskHolder> {

    public EffectShowViewGroup(Context context) {
        super(context);
    }

    public final void clearEffects() {
        SparseTaskHolder holder = effectView;
        getCategory();
        // effectView must be set before clearEffects is called, or this line throws
        // NullPointerException.
        holder.tasks.clear();
    }
}
