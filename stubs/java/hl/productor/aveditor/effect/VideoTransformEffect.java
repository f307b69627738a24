// Stand-in for the native video engine's transform effect (libaveditor, hl.productor.aveditor.effect.VideoTransformEffect):
// the transform members are EngineEffect's (the stand-in records them there).
package hl.productor.aveditor.effect;

public class VideoTransformEffect extends EngineEffect {
    public VideoTransformEffect() { super(); }
    public VideoTransformEffect(long handle) { super(handle); }
}
