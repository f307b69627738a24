package com.obsavel.videoeditor.timelineview.bean;

/** A video fragment of the time line; callers use its scale steps and its video type. */
public class VideoFragment {
    /** The time line's scale steps, from 10x down to 1/600x (TimelineScale.getScaleStep). */
    public enum ScaleStep {
        STEP_10X, STEP_5X, STEP_2X, STEP_1X, STEP_1_2X, STEP_1_3X, STEP_1_5X, STEP_1_10X,
        STEP_1_25X, STEP_1_50X, STEP_1_100X, STEP_1_200X, STEP_1_600X
    }

    /** The fragment's media type (the frame strip loads frames of a VIDEO). */
    public enum VideoType {
        VIDEO
    }
}
