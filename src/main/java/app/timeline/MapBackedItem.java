/*
 * ListBackedItem with kind 0 plus a public Map of entries.
 */
package app.timeline;

import java.util.Map;

public final class MapBackedItem extends ListBackedItem {
    public Map entries;
}
