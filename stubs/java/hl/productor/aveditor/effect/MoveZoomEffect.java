// Stand-in for the native video engine's move-and-zoom (Ken Burns) effect (libaveditor, hl.productor.aveditor.effect.MoveZoomEffect): records its values.
package hl.productor.aveditor.effect;

public class MoveZoomEffect extends EngineEffect {
    public MoveZoomEffect() { super(); }
    public MoveZoomEffect(long handle) { super(handle); }
}
