package app.timeline;

/**
 * The base class for sortable objects
 */
public abstract class SortableBase implements Comparable  {
}
