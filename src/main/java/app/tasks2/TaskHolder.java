/*
 * Timeline state with a public list of entries that its constructor leaves unset.
 */
package app.tasks2;

import state.TimeLineState;

import android.content.Context;

import java.util.ArrayList;

public final class TaskHolder extends TimeLineState {

	public ArrayList entries;

	public TaskHolder(Context context) {
		super(context);

	}
}
