/*
 * Lists nine kinds of timeline editing action, from ADD and REMOVE to SPEED, SORT and DURATION.
 */
package com.obsavel.videoeditor.timelineview.listener;

public enum ITimeLineEditorFragmentListener$EditorFragmentType{
    ADD, REMOVE, SPLIT, TRIM, ROTATE, COPY, SPEED, SORT, DURATION
}
