/*
 * Runs one of a few unrelated jobs on whatever thread executes it: a strategy trigger result, a
 * strategy event, an export error. (The kinds that were copies of WorkManager, Play Billing,
 * toast-library and ThinkingData internals are gone.) Each instance stores only an integer kind
 * and two untyped payloads, and run() casts first and second to the types that kind expects. A
 * payload of the wrong type fails with ClassCastException, and nothing checks it in advance.
 */
package app.billing;

import app.timeline2.ExportListener;

import cn.thinkingdata.strategy.core.result.TDStrategyResult;
import cn.thinkingdata.strategy.core.result.TDStrategyResultListener;
import cn.thinkingdata.strategy.core.task.TaskManager;

import hl.productor.aveditor.TimelineContext;

import org.json.JSONObject;

/**
 * Runnable whose work is chosen by {@code kind}; the meaning of the two payload objects depends on it.
 */
public final class TrackEventTask implements Runnable {
    /**
     * Selects the branch in run(): 17 and 18 have their own case, and every other value goes to
     * the default branch (29 is the one posted for it).
     */
    public final int kind;
    /**
     * The two payloads have no fixed type. Their meaning and cast depend entirely on kind, so the
     * code that builds the task must pair each kind with the types its case expects.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the arguments as given, with no checks, so an invalid pairing only shows up when
     * run() executes.
     */
    public TrackEventTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fills the same three fields as the other constructor, with the payloads passed in a
     * different order. The boolean does not affect any field.
     */
    public TrackEventTask(Object second, int kind, Object first, boolean swapped) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Dispatches on kind. Each case casts the payloads itself and returns at its end, so no case
     * falls through into another.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 17:
                ((TDStrategyResultListener) this.second).onTriggerResult((TDStrategyResult) this.first);
                return;
            // Kind 18: hands the event JSON in first to the strategy task manager of the app id in
            // second.
            case 18:
                TaskManager.getInstance((String) this.second).receiveEvent(0L, (JSONObject) this.first);
                return;
            default: {
                ExportListener exportListener = ((TimelineContext) this.first).exportListener;
                // When no listener is set, the error is silently dropped.
                if (exportListener != null) {
                    exportListener.onExportError((String) this.second);
                }
                return;
            }
        }
    }
}
