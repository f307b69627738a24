/*
 * Abstract task list that only passes its context to TaskListBase.
 */
package app.tasks2;

import android.content.Context;

public abstract class BaseTaskList extends TaskListBase 
{

	public BaseTaskList(Context c) {
		super(c);
	}
	
}
