package cn.thinkingdata.remoteconfig.task;

import org.json.JSONObject;

/**
 * 变量数字自增任务
 */
public final class IncrementTask implements Runnable {
    public final String key;
    public final StrategyLoader owner;
    public final double delta;

    public IncrementTask(StrategyLoader strategyLoader, String key, double delta) {
        this.owner = strategyLoader;
        this.key = key;
        this.delta = delta;
    }

    @Override
    public final void run() {
        // Holds the owner's lock across reload, read, update and save so concurrent increments are
        // not lost.
        synchronized (this.owner.lock) {
            this.owner.loadStrategyJson();
            try {
                Object value = ((JSONObject) this.owner.prefsSource).opt(this.key);
                // Only numeric values are incremented; a missing key or a string value leaves the
                // stored JSON untouched.
                if ((value instanceof Integer) || (value instanceof Double) || (value instanceof Float) || (value instanceof Long)) {
                    ((JSONObject) this.owner.prefsSource).put(this.key, Double.parseDouble(value.toString()) + this.delta);
                    cn.thinkingdata.remoteconfig.utils.SharedPrefsStore.getInstance().saveString("td_client_value", ((JSONObject) this.owner.prefsSource).toString());
                }
            } catch (Exception e) {
            }
        }
    }
}
