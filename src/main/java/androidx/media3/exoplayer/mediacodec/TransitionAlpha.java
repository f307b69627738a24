package androidx.media3.exoplayer.mediacodec;

import android.view.View;

/** The app's API 29 call for a view's transition alpha (the alpha helpers fall back to View.setAlpha). */
public final class TransitionAlpha {
    private TransitionAlpha() {
    }

    public static void set(float alpha, View view) {
        view.setTransitionAlpha(alpha);
    }
}
