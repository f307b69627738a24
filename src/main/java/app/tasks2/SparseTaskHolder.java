/*
 * Timeline state holding a task list, a queue and an int-keyed SparseArray of tasks. reset empties
 * the sparse array and then walks the queue, casting each element to QueueItem.
 */
package app.tasks2;

import app.timeline.QueueItem;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

public final class SparseTaskHolder extends TaskHolderBase {
	
	/**
	 * None of these three lists is initialized here, so sparseTasks and queue must be assigned
	 * before reset is called.
	 */
	public ArrayList tasks;
	public ArrayList queue;
	public SparseArray sparseTasks;

    public SparseTaskHolder(Context context) {
        super(context);
    }

	public final void reset()
	{
		sparseTasks.clear();
        Iterator iterator = queue.iterator();
        while(iterator.hasNext()) 
		{
            QueueItem queueitem = (QueueItem)iterator.next();
            ArrayList arraylist = new ArrayList();
            arraylist.add(0);
            queueitem.getClass();
            throw null;
        }
	}


}
