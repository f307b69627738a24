package timeline.callbacks;

/** Drag-effect time change listener of a time line layout (BaseEffectViewGroup is one). */
public interface EffectSelectionListener {
}
