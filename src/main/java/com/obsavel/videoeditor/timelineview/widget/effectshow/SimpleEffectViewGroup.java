/*
 * Adds one holder field to the base effect view group; effectView is declared as SparseTaskHolder
 * whatever T, bounded by TaskHolderBase, is.
 */
package com.obsavel.videoeditor.timelineview.widget.effectshow;

import android.content.Context;

import app.tasks2.SparseTaskHolder;
import app.tasks2.TaskHolderBase;

public class SimpleEffectViewGroup<T extends TaskHolderBase> extends BaseEffectViewGroup {
    public SparseTaskHolder effectView;

    public SimpleEffectViewGroup(Context context) {
        super(context);
    }
}
