/*
 * Concrete task list; its constructor just hands the context to TaskListBase.
 */
package app.tasks2;

import android.content.Context;

public final class TaskList extends TaskListBase {

	public TaskList(Context c) {
		super(c);
	}
	
}
