package timeline.callbacks;

/** Drag-effect time cover listener of a time line layout (BaseEffectViewGroup is one). */
public interface EffectViewListener {
}
