// Stand-in for the native video engine's region blur/watermark removal effect (libaveditor, hl.productor.aveditor.effect.WaterMarkRemoveEffect): records its values.
package hl.productor.aveditor.effect;

public class WaterMarkRemoveEffect extends VideoTransformEffect {
    public WaterMarkRemoveEffect() { super(); }
    public WaterMarkRemoveEffect(long handle) { super(handle); }
}
