package cn.thinkingdata.strategy.task;

import java.util.Map;

/**
 * Parked short name: a holder of one object ({@link #a}), written from its callers. The strategy
 * log calls (o, j, q) are leftover logging and do nothing; l and m(...) are the trim-listener
 * callbacks and the option put of the holders that use this class.
 */
public final class a_2 {

    /** The held object (a view, an activity, a context, a cached wrapper, or an option map). */
    public Object a;

    /** The shared log holder (TaskHolder.defaultTask passes 3); it holds no object. */
    public a_2(int kind) {
    }

    public a_2(Object target) {
        this.a = target;
    }

    /** Leftover logging: sets the log tag; logs nothing. */
    public void o(String tag) {
    }

    /** Leftover logging: logs nothing. */
    public static void j() {
    }

    /** Leftover logging: logs nothing. */
    public static void q() {
    }

    /** Trim listener: the selection start moved to the given position (ms). Nothing listens yet. */
    public void l(long startMs) {
    }

    /** Trim listener: the selection was dragged. Nothing listens yet. */
    public void m() {
    }

    /** Puts one option into the held map. */
    @SuppressWarnings("unchecked")
    public void m(String key, Object value) {
        ((Map<String, Object>) a).put(key, value);
    }
}
