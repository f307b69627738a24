package state;

import android.content.Context;

/**
 * Base of the timeline's item lists and task holders (app.tasks2): the Context they were made for.
 */
public abstract class TimeLineState {
    public final Context context;

    public TimeLineState(Context context) {
        this.context = context;
    }
}
