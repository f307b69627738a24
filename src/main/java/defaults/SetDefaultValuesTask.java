package defaults;

import cn.thinkingdata.remoteconfig.core.RemoteConfigClient;
import cn.thinkingdata.remoteconfig.core.RemoteConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Written from its callers (TDRemoteConfig.setDefaultValues(String ...)): the pool job that parses
 * the default values given as JSON text and sets them on the manager.
 */
public final class SetDefaultValuesTask implements Runnable {
    public final RemoteConfigClient client;
    public final String defaultValues;
    public final RemoteConfigManager manager;

    public SetDefaultValuesTask(RemoteConfigClient client, String defaultValues, RemoteConfigManager manager) {
        this.client = client;
        this.defaultValues = defaultValues;
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.setDefaultParams(new JSONObject(defaultValues));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
