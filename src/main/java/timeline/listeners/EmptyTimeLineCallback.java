/*
 * Implements EmptyCallback and adds no fields or methods of its own.
 */
package timeline.listeners;

import callbacks.EmptyCallback;

public final class EmptyTimeLineCallback implements EmptyCallback {

}
