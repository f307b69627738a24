// Stand-in for the native video engine's animated subtitle effect (libaveditor, hl.productor.aveditor.effect.DynSubtitleEffect): records its values.
package hl.productor.aveditor.effect;

public class DynSubtitleEffect extends SubtitleSticker {
    public DynSubtitleEffect() { super(); }
    public DynSubtitleEffect(long handle) { super(handle); }
}
