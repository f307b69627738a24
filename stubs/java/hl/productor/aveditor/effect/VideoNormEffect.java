// Stand-in for the native video engine's clip normalising effect (libaveditor "vnorm", hl.productor.aveditor.effect.VideoNormEffect):
// the clip's transform, mirror and background values are kept, no native calls.
package hl.productor.aveditor.effect;

public class VideoNormEffect extends VideoTransformEffect {
    public VideoNormEffect() { super(); }
    public VideoNormEffect(long handle) { super(handle); }
}
