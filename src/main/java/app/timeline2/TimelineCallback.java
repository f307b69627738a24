/*
 * Callback for item change events and item time range changes.
 */
package app.timeline2;

public interface TimelineCallback {
    void onItemChanged(String itemId, String eventType);
    void onRangeChanged(int itemType, long start, long end);
}
