package androidx.media3.exoplayer.source.mediaparser;

import android.graphics.RenderEffect;
import android.graphics.Shader;

/** The app's API 31 call for the blur the studio cards put over a pending or VIP-locked cover. */
public final class CoverBlur {
    /** Blur radius in px (the callers do not pass one). */
    private static final float RADIUS = 25f;

    private CoverBlur() {
    }

    public static RenderEffect create(Shader.TileMode mode) {
        return RenderEffect.createBlurEffect(RADIUS, RADIUS, mode);
    }
}
