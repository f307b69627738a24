/*
 * Immutable pair of an integer order and a text label.
 */
package app.timeline;

public final class IndexedLabel {
    public final int order;
    public final String label;

    public IndexedLabel(int order, String label) {
        this.order = order;
        this.label = label;
    }
}
