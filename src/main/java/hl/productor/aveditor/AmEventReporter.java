/*
 * Static entry points that forward string events and two-number events to a listener held through
 * a weak reference, dropping the event when the listener has been collected.
 */
package hl.productor.aveditor;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

import editor.EventListener;

public class AmEventReporter
{
    @Keep
    private static void postEvent(Object weakRef, String eventKey, String eventParam)
    {
        // The caller must pass a WeakReference wrapping an EventListener; any other object fails
        // here or when the listener is read.
        WeakReference<EventListener> ref = (WeakReference<EventListener>) weakRef;
        EventListener listener = ref.get();
        if(listener != null)
            listener.onEvent(eventKey, eventParam);
    }

    @Keep
    private static void postTwoArgEvent(Object weakRef, final int eventCode, final long param1, final long param2)
    {
        WeakReference<EventListener> ref = (WeakReference<EventListener>) weakRef;
        final EventListener listener = ref.get();
        if(listener != null)
        {
            listener.onTwoArgEvent(eventCode, param1, param2);
        }
    }
}
