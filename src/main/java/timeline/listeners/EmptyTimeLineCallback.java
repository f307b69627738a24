package timeline.listeners;

import app.callback.EmptyCallback;

/**
 * Callback with no behaviour of its own, for places that need an EmptyCallback.
 */
public final class EmptyTimeLineCallback implements EmptyCallback {

}
