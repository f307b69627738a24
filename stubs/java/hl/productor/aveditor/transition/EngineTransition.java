// Stand-in for the native video engine's template transition (libaveditor, hl.productor.aveditor.transition.EngineTransition):
// records its path, duration and slots like the other engine effects, no native calls.
package hl.productor.aveditor.transition;

import hl.productor.aveditor.effect.EngineEffect;

public class EngineTransition extends EngineEffect {
    public EngineTransition() { super(); }
    public EngineTransition(long handle) { super(handle); }
}
