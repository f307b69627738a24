/*
 * Picks a ruler step for the timeline from the shared static currentScale by converting it to a
 * millisecond step and sorting that step into fixed ranges.
 */
package app.timeline;

import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

public abstract class TimelineScale implements Comparable {
    
    public static VideoFragment.ScaleStep getScaleStep() {
        // 500 divided by the scale, truncated: scale 1 gives 500 and STEP_1X, scale 2 gives 250
        // and STEP_2X, and minScale 0.1 gives 5000 and STEP_1_10X. Steps under 50 (a scale above
        // 10) fall to STEP_1_600X, as does a scale of 0, whose infinite quotient casts to
        // Integer.MAX_VALUE.
        int calMsStep = (int)(500.0f/currentScale);
        if (calMsStep >= 50 && calMsStep < 100) {
            return VideoFragment.ScaleStep.STEP_10X;
        } else if (calMsStep >= 100 && calMsStep < 250) {
            return VideoFragment.ScaleStep.STEP_5X;
        } else if (calMsStep >= 250 && calMsStep < 500) {
            return VideoFragment.ScaleStep.STEP_2X;
        } else if (calMsStep >= 500 && calMsStep < 1000) {
            return VideoFragment.ScaleStep.STEP_1X;
        } else if (calMsStep >= 1000 && calMsStep < 1500) {
            return VideoFragment.ScaleStep.STEP_1_2X;
        } else if (calMsStep >= 1500 && calMsStep < 2500) {
            return VideoFragment.ScaleStep.STEP_1_3X;
        } else if (calMsStep >= 2500 && calMsStep < 5000) {
            return VideoFragment.ScaleStep.STEP_1_5X;
        } else if (calMsStep >= 5000 && calMsStep < 12500) {
            return VideoFragment.ScaleStep.STEP_1_10X;
        } else if (calMsStep >= 12500 && calMsStep < 25000) {
            return VideoFragment.ScaleStep.STEP_1_25X;
        } else if (calMsStep >= 25000 && calMsStep < 50000) {
            return VideoFragment.ScaleStep.STEP_1_50X;
        } else if (calMsStep >= 50000 && calMsStep < 100000) {
            return VideoFragment.ScaleStep.STEP_1_100X;
        } else if (calMsStep >= 100000 && calMsStep < 200000) {
            return VideoFragment.ScaleStep.STEP_1_200X;
        } else {
            return VideoFragment.ScaleStep.STEP_1_600X;
        }
    }
    /**
     * Both are mutable statics shared by every caller; getScaleStep reads only currentScale, and
     * nothing here clamps it to minScale.
     */
    public static float minScale = 0.1f;
    public static float currentScale = 1.0f;
    
}
