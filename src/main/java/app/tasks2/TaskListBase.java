/*
 * Abstract timeline state holding a sortable item list and a pending list. reset clears pending,
 * then sorts items, and when no items remain resets the static timeline scale to 1.0.
 */
package app.tasks2;

import state.TimeLineState;
import app.timeline.TimelineScale;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.AppStatics;

public abstract class TaskListBase extends TimeLineState{
	public List items;
	public final ArrayList pending = new ArrayList();

	public TaskListBase(Context c) 
	{
		super(c);
		
	}

	public final void reset() 
	{
		pending.clear();
		// Items must be assigned and hold mutually Comparable elements, or the sort throws; an
		// empty list sorts as a no-op.
		Collections.sort(items);
		final int size = items.size();
		if(size > 0) {
			throw null;
		} else {
			AppStatics.a(this.context, 0);
			TimelineScale.currentScale = 1.0f;
		}
	}
	
}
