/*
 * Runnable queued by TDStrategy.enableLog on the task executor. It sets debug logging to the given
 * flag, so logging that init forced on through the property stays on.
 */
package cn.thinkingdata.strategy;

import cn.thinkingdata.core.utils.TDCommonUtil;


public final class LogSwitchTask implements Runnable {

    public final boolean enable;

    public LogSwitchTask(boolean enable) {
        this.enable = enable;
    }

    @Override
    public final void run() {
        // The debug system property takes precedence over the API switch
        if (!"true".equals(TDCommonUtil.getProp("debug.ta.strategy.log", "false"))) {
            app.common.AbstractJsonDecoder.Companion.setDebugEnabled(this.enable);
        }
    }
}
