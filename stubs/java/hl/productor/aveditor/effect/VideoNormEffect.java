// Stand-in for the native video engine's clip normalising effect (libaveditor "vnorm", hl.productor.aveditor.effect.VideoNormEffect):
// the clip's transform, mirror and background values are kept, no native calls.
package hl.productor.aveditor.effect;

public class VideoNormEffect extends VideoTransformEffect {
    public VideoNormEffect() { super(); }
    public VideoNormEffect(long handle) { super(handle); }

    /** The even scale that makes a source of this size fill a frame of the given aspect (width / height). */
    public static float calcCropScale(float aspect, hl.productor.aveditor.Vec2 sourceSize) {
        if (aspect <= 0f || sourceSize == null || sourceSize.x <= 0f || sourceSize.y <= 0f) return 1f;
        float source = sourceSize.x / sourceSize.y;
        return source > aspect ? source / aspect : aspect / source;
    }
}
