/*
 * Animates a crop image back toward a target position, and optionally toward a target scale, over
 * a given duration. Each run computes how far the image center should have moved by now and
 * translates by the difference from where it already is. Unless the image is already known to be
 * in bounds after translating, it also zooms about the crop rectangle's center. The runnable
 * reposts itself until the duration ends or the image covers the crop bounds.
 */
package app.crop;

import android.graphics.RectF;

import com.yalantis.ucrop.view.CropImageView;

import share.intent.AppContext;

import java.lang.ref.WeakReference;

public final class ZoomAndRotateRunnable implements Runnable {

    /**
     * Held weakly; if the view is collected, run returns and stops the animation.
     */
    private final WeakReference<CropImageView> mCropImageView;

    private final long mDurationMs, mStartTime;

    private final float mOldX, mOldY;

    private final float mCenterDiffX, mCenterDiffY;

    private final float mOldScale, mDeltaScale;

    private final boolean mWillBeImageInBoundsAfterTranslate;

    public ZoomAndRotateRunnable(CropImageView cropImageView, long durationMs, float oldX, float oldY, float centerDiffX, float centerDiffY, float oldScale, float deltaScale, boolean willBeImageInBoundsAfterTranslate) {
        mCropImageView = new WeakReference<>(cropImageView);
        mDurationMs = durationMs;
        mStartTime = System.currentTimeMillis();
        mOldX = oldX;
        mOldY = oldY;
        mCenterDiffX = centerDiffX;
        mCenterDiffY = centerDiffY;
        mOldScale = oldScale;
        mDeltaScale = deltaScale;
        mWillBeImageInBoundsAfterTranslate = willBeImageInBoundsAfterTranslate;
    }

    @Override
    public void run() {
        CropImageView imageView = mCropImageView.get();
        if (imageView == null) {
            return;
        }
        long elapsedMs = System.currentTimeMillis() - mStartTime;
        float currentMs = Math.min(mDurationMs, elapsedMs);
        float duration = mDurationMs;
        // cubic ease-out of the translation
        float t = currentMs / duration - 1.0f;
        // For example, halfway through the duration t is -0.5 and eased is 0.875, so the image
        // should have moved 87.5% of the center difference.
        float eased = t * t * t + 1.0f;
        float newX = mCenterDiffX * eased + 0.0f;
        float newY = eased * mCenterDiffY + 0.0f;
        float newScale = AppContext.ease(currentMs, mDeltaScale, duration);
        if (currentMs < duration) {
            float[] currentCenter = imageView.mCurrentImageCenter;
            // The view may have moved since the start, so only the gap between the target offset
            // and the offset already reached is applied.
            imageView.postTranslate(newX - (currentCenter[0] - mOldX), newY - (currentCenter[1] - mOldY));
            if (!mWillBeImageInBoundsAfterTranslate) {
                RectF cropRect = imageView.mCropRect;
                imageView.zoomInImage(mOldScale + newScale, cropRect.centerX(), cropRect.centerY());
            }
            // Stops reposting as soon as the image covers the crop bounds, even before the
            // duration ends.
            if (!imageView.isImageWrapCropBounds(imageView.mCurrentImageCorners)) {
                imageView.post(this);
            }
        }
    }

}
