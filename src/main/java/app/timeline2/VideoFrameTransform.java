package app.timeline2;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec3;
import hl.productor.aveditor.effect.VideoNormEffect;

/**
 * Video frame transformation controller.
 *
 * Computes fit and fill scaling, applies pan offsets with clamping,
 * converts the pan offset to normalized coordinates, and syncs with the
 * underlying {@link hl.productor.aveditor.effect.VideoNormEffect}.
 */
public final class VideoFrameTransform {

    public float frameWidth;
    public float frameHeight;

    public float fitScaleMin;
    public float fitScaleMax;
    public float fitWidthScale;
    public float fitHeightScale;
    public float fillScale;

    public final Vec2 scaleVector = new Vec2(1, 1);
    public final Vec3 centerVector = new Vec3(0.5f, 0.5f, 0);
    public VideoNormEffect normEffect = null;
    public final Vec2 offsetVector = new Vec2(0, 0);

    public float zoom;
    public int rotation;
    public int fitMode;

    public VideoFrameTransform(VideoNormEffect effect) {
        frameWidth = 1;
        frameHeight = 1;
        zoom = 1;
        rotation = 0;
        fitMode = 0;
        normEffect = effect;
        fitScaleMin = 1;
        fitScaleMax = 1;
        fitWidthScale = 1;
        fitHeightScale = 1;
        fillScale = 1;
    }

    /**
     * Compute scale factor for fitting/filling the frame.
     * @param rotated true=frame is turned by 90/270°
     * @param fill true=fill the frame, false=fit inside it
     * @return scale factor
     */
    public final float computeScale(boolean rotated, boolean fill) {
        float w = frameWidth;
        float h = frameHeight;

        float scale;
        if (!fill) {
            // fit mode
            scale = rotated ? Math.min(w, 1.0f / h) : Math.min(w / h, 1.0f);
        } else {
            // fill mode
            scale = rotated ? Math.max(w, 1.0f / h) : Math.max(w / h, 1.0f);
        }
        return scale * h;
    }

    /**
     * Mode 2 clamps zoom to the range from 1 (or fillScale when rotated a quarter turn) up to 10;
     * mode 1 and other modes overwrite zoom entirely.
     */
    public final void updateZoom() {
        if (2 == fitMode) {
            // A rotation that is not a multiple of 180 swaps the axes, so the rotated scale
            // applies.
            if (rotation % 180 != 0) {
                zoom = Math.max(fillScale, zoom);
            } else {
                zoom = Math.max(1f, zoom);
            }
            zoom = Math.min(zoom, 10.0f);
        } else if (1 == fitMode) {
            if (rotation % 180 != 0) {
                zoom = fitHeightScale / fitScaleMin;
            } else {
                zoom = fitWidthScale / fitScaleMin;
            }
        } else {
            if (rotation % 180 != 0) {
                zoom = fillScale;
            } else {
                zoom = 1.0f;
            }
        }
    }

    /**
     * Inverse of the offset mapping in configure: x is divided by frameWidth before re-centring on
     * 0.5.
     */
    public final Vec2 getNormalizedOffset() {
        Vec2 vec = new Vec2(0, 0);
        vec.x = (offsetVector.x / frameWidth) + 0.5f;
        vec.y = offsetVector.y + 0.5f;
        return vec;
    }

    /**
     * The four scales must be computed before applyTransform, because updateZoom reads them.
     */
    public final void computeFitScales() {
        fitScaleMin = computeScale(false, false);
        fitScaleMax = computeScale(true, false);
        fitWidthScale = computeScale(false, true);
        fitHeightScale = computeScale(true, true);
        // Example: fitScaleMin 1 and fitScaleMax 2 give fillScale 2.
        fillScale = fitScaleMax / fitScaleMin;
        applyTransform();
    }

    /**
     * Zoom is updated first, because the pan clamp below depends on the final scaled size.
     */
    public final void applyTransform() {
        updateZoom();
        int mode = fitMode;
        Vec2 offset = offsetVector;

        if (2 == mode) {
            float scaleW = zoom * fitScaleMin;
            float scaleH = zoom * fitScaleMin / frameHeight;
            float canvasW = frameWidth;
            float canvasH = 1.0f;

            // With a quarter-turn rotation the scaled width and height trade places before
            // clamping.
            if (rotation % 180 != 0) {
                float tmp = scaleW;
                scaleW = scaleH;
                scaleH = tmp;
            }

            // clamp x
            if (scaleW <= canvasW) {
                offset.x = 0;
            } else {
                double expand = canvasW / 2.0 - scaleW / 2.0;
                double shrink = scaleW / 2.0 - canvasW / 2.0;
                // Example: scaleW 3 on canvasW 2 limits x to the range from -0.5 to 0.5.
                offset.x = (float) Math.min(shrink, Math.max(expand, offset.x));
            }

            // clamp y (normalized frame height)
            if (scaleH <= canvasH) {
                offset.y = 0;
            } else {
                double expand = canvasH / 2.0 - scaleH / 2.0;
                double shrink = scaleH / 2.0 - canvasH / 2.0;
                offset.y = (float) Math.min(shrink, Math.max(expand, offset.y));
            }
        } else {
            // Modes other than 2 never pan, so the offset is reset.
            offset.y = 0;
            offset.x = 0;
        }

        int rot = rotation;
        float z = zoom;

        scaleVector.y = z;
        scaleVector.x = z;

        centerVector.x = (offset.x / frameWidth) + 0.5f;
        centerVector.y = offset.y + 0.5f;

        // The native effect is optional; local state is still updated when it is null.
        if (normEffect != null) {
            normEffect.setRotation(rot);
            normEffect.setScale(scaleVector);
            normEffect.setPosition(centerVector);
        }
    }

    /**
     * Configure frame dimensions, transform state, and recompute scales.
     * @param width frame width in logical units
     * @param height frame height in logical units
     * @param offset normalized center position (0-1)
     * @param zoom current zoom factor
     * @param rotation rotation in degrees
     * @param fitMode 2 allows free zoom and pan, 1 and other values use a fixed zoom
     */
    public final void configure(float width, float height, Vec2 offset, float zoom, int rotation, int fitMode) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.offsetVector.x = (offset.x - 0.5f) * width;
        this.offsetVector.y = offset.y - 0.5f;
        this.zoom = zoom;
        this.rotation = rotation;
        this.fitMode = fitMode;
        computeFitScales();
    }
}
