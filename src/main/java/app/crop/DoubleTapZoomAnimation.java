/*
 * Animates a double-tap zoom on a crop view over 200 ms. Each run adds the output of
 * AppContext.ease for the elapsed time to the starting scale and zooms about the fixed tap center.
 * It then posts itself to run again. Once the duration has passed, it asks the view to fit the
 * image to the crop bounds instead.
 */
package app.crop;

import com.yalantis.ucrop.view.CropImageView;

import share.intent.AppContext;

import java.lang.ref.WeakReference;

public final class DoubleTapZoomAnimation implements Runnable {
    /**
     * Weak reference, so a pending animation does not keep the view alive; when the view is gone,
     * run returns and the chain stops.
     */
    private final WeakReference<CropImageView> mCropImageView;
    private final float mCenterX;
    private final float mCenterY;
    private final long mDuration;
    private final long mStartTime;

    private final float mOldScale, mDeltaScale;

    public DoubleTapZoomAnimation(CropImageView cropImageView, float oldScale, float deltaScale, float centerX, float centerY) {
        mCropImageView = new WeakReference<>(cropImageView);
        mStartTime = System.currentTimeMillis();
        mDuration = 200L;
        mOldScale = oldScale;
        mDeltaScale = deltaScale;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    @Override
    public void run() {
        final CropImageView imageView = mCropImageView.get();
        if (imageView == null) {
            return;
        }
        final long elapsedMs = System.currentTimeMillis() - mStartTime;
        // Clamped so the last step uses exactly the full duration.
        final float currentMs = Math.min(mDuration, elapsedMs);
        final float duration = mDuration;
        final float newScale = AppContext.ease(currentMs, mDeltaScale, duration);
        // Each step reposts this same runnable; the chain ends with the one step that reaches the
        // duration.
        if (currentMs < duration) {
            imageView.zoomInImage(mOldScale + newScale, mCenterX, mCenterY);
            imageView.post(this);
        } else {
            imageView.setImageToWrapCropBounds(true);
        }
    }
}
