/*
 * Adds delta to the number stored under key in the owner's JSON object and saves the whole object
 * as a string under td_client_value. It runs while holding the owner's b lock and calls owner.e()
 * before reading, so tasks for the same owner apply their increments one at a time.
 */
package cn.thinkingdata.remoteconfig.task;

import org.json.JSONObject;

/**
 * 变量数字自增任务
 */
public final class IncrementTask implements Runnable {
    public final String key;
    public final e_2 owner;
    public final double delta;

    public IncrementTask(e_2 strategyLoader, String key, double delta) {
        this.owner = strategyLoader;
        this.key = key;
        this.delta = delta;
    }

    @Override
    public final void run() {
        synchronized (this.owner.b) {
            this.owner.e();
            try {
                Object value = ((JSONObject) this.owner.a).opt(this.key);
                // Only boxed Integer, Double, Float or Long values qualify, so a missing key or a
                // string is left unchanged. The sum is always stored as a double: 3 plus 1.5 gives
                // 4.5, and 3 plus 1 gives 4.0.
                if ((value instanceof Integer) || (value instanceof Double) || (value instanceof Float) || (value instanceof Long)) {
                    ((JSONObject) this.owner.a).put(this.key, Double.parseDouble(value.toString()) + this.delta);
                    // This save comes after the put, so if the cast, put or save throws, the catch
                    // below drops the exception silently.
                    cn.thinkingdata.remoteconfig.utils.SharedPrefsStore.getInstance().saveString("td_client_value", ((JSONObject) this.owner.a).toString());
                }
            } catch (Exception e) {
            }
        }
    }
}
