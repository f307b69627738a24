package app.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Kind 0 keeps the currently resumed activity in state. Kind 1 keeps a list of started activity
 * class names in state.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static volatile ActivityTracker instance;
    public final int kind;
    public Object state;

    public ActivityTracker(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.state = new ArrayList<>();
                return;
            }
            default:
                return;
        }
    }
    /**
     * Double-checked locking; instance is volatile so no thread sees a partly built tracker. The
     * shared instance is always kind 0.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker(0);
                }
            }
        }
        return instance;
    }

    private final void handleCreated(Activity activity, Bundle bundle) {
    }

    private final void handleSaveState(Activity activity, Bundle bundle) {
    }

    private final void handleDestroyed(Activity activity) {
    }

    private final void handlePaused(Activity activity) {
    }

    private final void handleResumed(Activity activity) {
    }

    private final void handleStarted(Activity activity) {
    }

    private final void handlePreCreate(Activity activity, Bundle bundle) {
    }

    private final void handlePreSaveState(Activity activity, Bundle bundle) {
    }

    private final void handlePreDestroy(Activity activity) {
    }

    private final void handlePreStop(Activity activity) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        switch(this.kind) {
            case 0: {
                // Cleared only if the paused activity is the one recorded, so an activity resumed
                // in between stays current.
                if(((Activity) state) == activity) {
                    state = null;
                }
                return;
            }
            case 1: {
            }
        }
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        switch(this.kind) {
            case 0: {
                // Holds a strong reference to the activity until that activity pauses.
                state = activity;
                return;
            }
            case 1: {
            }
        }
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        switch(this.kind) {
            case 0: {
                return;
            }
            default: {
                if(activity != null) {
                    // Assumes kind 1, the only kind whose constructor puts a list in state.
                    ArrayList startedActivities = (ArrayList)this.state;
                    String name = activity.getClass().getName();
                    // Entries are per class name, so two instances of one class share one entry,
                    // and stopping either one removes it.
                    if(!startedActivities.contains(name)) {
                        startedActivities.add(name);
                    }
                }
            }
        }
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        switch(this.kind) {
            case 0: {
                return;
            }
            default: {
                if(activity != null) {
                    ArrayList startedActivities = (ArrayList)this.state;
                    startedActivities.remove(activity.getClass().getName());
                }
            }
        }
    }
}
