// Stand-in for the native video engine's mosaic effect (libaveditor, hl.productor.aveditor.effect.MosaicEffect): a region effect like the watermark remover.
package hl.productor.aveditor.effect;

public class MosaicEffect extends WaterMarkRemoveEffect {
    public MosaicEffect() { super(); }
    public MosaicEffect(long handle) { super(handle); }
}
