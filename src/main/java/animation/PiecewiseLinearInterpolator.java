package animation;

import android.view.animation.Interpolator;

public abstract class PiecewiseLinearInterpolator implements Interpolator {
    public final float stepSize;
    public final float[] values;

    /**
     * Needs at least two values. With one, stepSize is infinite and the segment index goes
     * negative.
     */
    public PiecewiseLinearInterpolator(float[] values) {
        this.values = values;
        this.stepSize = 1.0f / (values.length - 1);
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // The clamp keeps min+1 inside the array. With 5 values and input 0.6, min is 2 and the
        // fraction is (0.6-0.5)/0.25 = 0.4.
        int min = Math.min((int) ((this.values.length - 1) * input), this.values.length - 2);
        float step = this.stepSize;
        return androidx.privacysandbox.ads.adservices.java.internal.a_2.a(this.values[min + 1], this.values[min], (input - (min * step)) / step, this.values[min]);
    }
}
