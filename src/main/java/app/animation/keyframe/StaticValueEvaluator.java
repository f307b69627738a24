/*
 * Acts as an animation with no keyframes that always yields what its value callback returns for
 * one fixed value. That value is passed as both start and end. Progress is only stored, so the
 * result does not change over time.
 */
package app.animation.keyframe;

import androidx.work.impl.model.LottieValueCallback;

import value.Keyframe;

import java.util.Collections;

public final class StaticValueEvaluator extends BaseKeyframeAnimation {
    public final Object value;

    public StaticValueEvaluator(LottieValueCallback valueCallback, Object value) {
        super(Collections.emptyList());
        // getValue calls this callback with no null check, so the evaluator needs a non-null
        // callback to produce a value.
        setValueCallback(valueCallback);
        this.value = value;
    }

    @Override
    public final float getEndProgress() {
        // Fixed end of 1, since there are no keyframes to give a range.
        return 1.0f;
    }

    @Override
    public final Object getValue() {
        LottieValueCallback callback = this.valueCallback;
        Object staticValue = this.value;
        return callback.getValue(staticValue, staticValue);
    }

    @Override
    public final Object getValue(Keyframe keyframe, float progress) {
        return getValue();
    }

    @Override
    public final void clearCallback() {
        // The superclass clear runs only when a callback is present.
        if (this.valueCallback != null) {
            super.clearCallback();
        }
    }

    @Override
    public final void setProgress(float progress) {
        this.progress = progress;
    }
}
