/*
 * Bridges router plugin calls to strategy initialisation. Only an init call that carries a context
 * and a list of core settings has any effect, and each settings entry becomes its own strategy
 * initialisation with a mapped mode.
 */
package cn.thinkingdata.strategy.plugin;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.core.TDSettings;
import cn.thinkingdata.core.router.plugin.IPlugin;
import cn.thinkingdata.core.router.plugin.MethodCall;
import cn.thinkingdata.strategy.TDStrategy;
import cn.thinkingdata.strategy.TDStrategySettings;

import java.util.List;

public class StrategyPlugin implements IPlugin {
    @Override
    public void onMethodCall(MethodCall methodCall) {
        // Any exception, such as one from the unchecked casts, is swallowed silently and stops the
        // remaining entries from initialising.
        try {
            String method = methodCall.method;
            // Method names other than init are ignored.
            if (TextUtils.equals(method, "init")) {
                Context context = (Context) methodCall.argument("context");
                List<TDSettings> settings = (List<TDSettings>) methodCall.argument("settings");
                // A missing context or settings list makes init do nothing.
                if (context != null && settings != null) {
                    for (final TDSettings setting : settings) {
                        TDStrategySettings settings2 = new TDStrategySettings(setting.appId, setting.serverUrl);
                        TDSettings.TDMode mode = setting.mode;
                        // Both DEBUG and DEBUG_ONLY map to the strategy DEBUG mode; every other
                        // mode, including null, maps to NORMAL.
                        if (mode != TDSettings.TDMode.DEBUG && mode != TDSettings.TDMode.DEBUG_ONLY) {
                            settings2.mode = TDStrategy.TDStrategyMode.NORMAL;
                        } else {
                            settings2.mode = TDStrategy.TDStrategyMode.DEBUG;
                        }
                        // Logging is set from each entry just before that entry's init call.
                        TDStrategy.enableLog(setting.enableLog);
                        TDStrategy.init(context, settings2);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
