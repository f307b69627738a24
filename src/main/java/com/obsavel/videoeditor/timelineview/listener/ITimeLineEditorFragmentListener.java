package com.obsavel.videoeditor.timelineview.listener;

public interface ITimeLineEditorFragmentListener {
    /**
     * Kinds of edit operation, one constant per action.
     */
    enum EditorFragmentType {
        ADD, REMOVE, SPLIT, TRIM, ROTATE, COPY, SPEED, SORT, DURATION
    }
}
