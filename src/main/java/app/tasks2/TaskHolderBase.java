/*
 * Abstract timeline state adding a public currentTask field, which the constructor leaves unset.
 */
package app.tasks2;

import state.TimeLineState;

import cn.thinkingdata.strategy.task.a_2;

import android.content.Context;

public abstract class TaskHolderBase extends TimeLineState {

	public a_2 currentTask;

	public TaskHolderBase(Context context) {
		super(context);

	}

}
