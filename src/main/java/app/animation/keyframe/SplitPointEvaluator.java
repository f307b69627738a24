/*
 * Drives a point value from two separate float animations, one for x and one for y. setProgress
 * pushes the progress to both child animations, caches their values in currentPoint and notifies
 * this animation's listeners. getValue then builds resultPoint from those cached coordinates. A
 * coordinate comes from xCallback or yCallback instead when that callback is set and its child
 * animation has a current keyframe.
 */
package app.animation.keyframe;

import android.graphics.PointF;

import androidx.work.impl.model.LottieValueCallback;

import value.Keyframe;

import java.util.ArrayList;
import java.util.Collections;

public final class SplitPointEvaluator extends BaseKeyframeAnimation {
    public final PointF currentPoint = new PointF();
    public final BaseKeyframeAnimation xAnimation;
    public final BaseKeyframeAnimation yAnimation;
    public final PointF resultPoint = new PointF();
    /**
     * Optional override for the x coordinate, consulted only inside computeValue.
     */
    public LottieValueCallback xCallback = null;
    public LottieValueCallback yCallback = null;

    public SplitPointEvaluator(FloatKeyframeAnimation xAnimation, FloatKeyframeAnimation yAnimation) {
        // No keyframes of its own; the values come from the two child animations.
        super(Collections.emptyList());
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        // Fills currentPoint from the inherited progress value so the first getValue has
        // coordinates.
        setProgress(progress);
    }

    @Override
    public final Object getValue() {
        return computeValue(0.0f);
    }

    @Override
    public final Object getValue(Keyframe keyframe, float progress) {
        return computeValue(progress);
    }

    @Override
    public final void setProgress(float progress) {
        this.xAnimation.setProgress(progress);
        this.yAnimation.setProgress(progress);
        // Both child animations must yield Float values, or these casts fail.
        float x = ((Float) this.xAnimation.getValue()).floatValue();
        float y = ((Float) this.yAnimation.getValue()).floatValue();
        PointF point = this.currentPoint;
        point.set(x, y);
        ArrayList listeners = this.listeners;
        for (int i = 0; i < listeners.size(); i++) {
            ((AnimationListener) listeners.get(i)).onValueChanged();
        }
    }

    public final PointF computeValue(float progress) {
        Float x = null;
        Float y = null;
        LottieValueCallback xCallback = this.xCallback;
        if (xCallback != null) {
            BaseKeyframeAnimation xAnim = this.xAnimation;
            Keyframe xKeyframe = xAnim.getCurrentKeyframe();
            // Without a current keyframe the callback is skipped and the cached coordinate is
            // used.
            if (xKeyframe != null) {
                // The x animation's listeners are notified before its callback supplies the value.
                xAnim.notifyListeners();
                x = (Float) xCallback.getValue(xKeyframe.startValue, xKeyframe.endValue);
            }
        }
        LottieValueCallback yCallback = this.yCallback;
        if (yCallback != null) {
            BaseKeyframeAnimation yAnim = this.yAnimation;
            Keyframe yKeyframe = yAnim.getCurrentKeyframe();
            if (yKeyframe != null) {
                yAnim.notifyListeners();
                y = (Float) yCallback.getValue(yKeyframe.startValue, yKeyframe.endValue);
            }
        }
        PointF current = this.currentPoint;
        PointF result = this.resultPoint;
        // For example, with currentPoint (2, 3), an xCallback returning 5 and no yCallback, the
        // result is (5, 3).
        if (x == null) {
            result.set(current.x, 0.0f);
        } else {
            result.set(x.floatValue(), 0.0f);
        }
        if (y == null) {
            result.set(result.x, current.y);
        } else {
            result.set(result.x, y.floatValue());
        }
        // The same PointF is returned each time, so later calls change a point a caller still
        // holds.
        return result;
    }
}
