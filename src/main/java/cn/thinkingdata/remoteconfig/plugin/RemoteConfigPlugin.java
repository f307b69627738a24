/*
 * Handles routed plugin calls and acts only on "init": each supplied settings entry is copied into
 * fresh remote config settings and passed to one init call. A missing context or settings list
 * ends the call quietly, and any exception is swallowed.
 */
package cn.thinkingdata.remoteconfig.plugin;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.core.TDSettings;
import cn.thinkingdata.core.router.plugin.IPlugin;
import cn.thinkingdata.core.router.plugin.MethodCall;
import cn.thinkingdata.remoteconfig.TDRemoteConfig;
import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;

import java.util.List;

public class RemoteConfigPlugin implements IPlugin {

    @Override
    public void onMethodCall(MethodCall call) {
        try {
            if (TextUtils.equals(call.method, "init")) {
                Context context = (Context) call.argument("context");
                List<TDSettings> settingsList = (List<TDSettings>) call.argument("settings");
                if (context == null || settingsList == null) {
                    return;
                }
                for (TDSettings settings : settingsList) {
                    TDRemoteConfigSettings config = new TDRemoteConfigSettings();
                    config.appId = settings.appId;
                    config.serverUrl = settings.serverUrl;
                    config.setCustomFetchParams(settings.rccFetchParams);
                    // DEBUG and DEBUG_ONLY both map to remote config DEBUG; any other mode leaves
                    // config.mode as constructed.
                    if (settings.mode == TDSettings.TDMode.DEBUG || settings.mode == TDSettings.TDMode.DEBUG_ONLY) {
                        config.mode = TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG;
                    }

                    // Logging is a static switch set before every init, so with several entries
                    // the last entry's flag wins.
                    TDRemoteConfig.enableLog(settings.enableLog);
                    TDRemoteConfig.init(context, config);
                }

            }
        } catch (Exception e) {

        }
    }
}
