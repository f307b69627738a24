/*
 * Holds per-app remote-config state: a lock-guarded map from template code to RemoteConfigManager,
 * the configured and resolved app ids, and a storage plugin for the local user id. Templates are
 * registered through addTemplate and looked up by getTemplate, which returns nothing while the
 * system config reports the app as stopped. resolveAppId turns a "client:<key>" app id into a
 * value read from the event context or client parameters and caches it. saveLocalUserId persists
 * the user id and its expiry from a successful fetch response.
 */
package cn.thinkingdata.remoteconfig.core;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.core.sp.AbstractStoragePlugin;
import cn.thinkingdata.remoteconfig.TDRemoteConfig;
import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;
import cn.thinkingdata.remoteconfig.model.RemoteConfigResponse;
import cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin;
import cn.thinkingdata.remoteconfig.sysconfig.SystemConfigManager;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.rules.api.EventContext;

import app.billing.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class AppConfigContext {
    /**
     * Doubles as the lock for the template map. In the Context constructor it is a HashMap keyed
     * by template code; in the StrategyTask constructor it is an ArrayList handed to the rule
     * builder.
     */
    public final Object instances;
    /**
     * Cache for resolveAppId. Only a non-empty value sticks, so an empty result is recomputed on
     * the next call.
     */
    public Object resolvedAppId;
    public final Object appId;
    public final Object context;
    /**
     * Read as a RemoteConfigStoragePlugin by saveLocalUserId and RemoteConfigClient, which skip
     * their storage work while it is null.
     */
    public Object storage;
    public boolean initialized;

    /**
     * An empty or null template code selects the "default" entry and an unknown code yields null.
     * A stopped app yields null before the map is touched.
     */
    public RemoteConfigManager getTemplate(String templateCode) {
        if (SystemConfigManager.getInstance().isRCCStop((String) this.appId)) {
            return null;
        } else {
            synchronized(this.instances) {
                if (!TextUtils.isEmpty(templateCode)) {
                    return (RemoteConfigManager)((HashMap)this.instances).get(templateCode);
                } else {
                    return (RemoteConfigManager)((HashMap)this.instances).get("default");
                }
            }
        }
    }

    public String resolveAppId(EventContext eventContext) {
        if (TextUtils.isEmpty((String)this.resolvedAppId)) {
            String realAppId = (String)this.appId;
            String result = "";
            if (TextUtils.isEmpty(realAppId)) {
            } else if (eventContext != null) {
                // Example: appId "client:region" splits to ["client","region"]. The fact "region"
                // is read from the event, then the client parameter of that name if the fact is
                // null or empty, and the value's string form becomes the result. A plain id is
                // used unchanged, and a null event context leaves the result empty.
                if (realAppId.contains("client:")) {
                    String[] temp = realAppId.split(":");
                    if (temp.length < 2) {
                        result = "";
                    } else {
                        String key = temp[1];
                        Object value = eventContext.getFactValue(key);
                        if (value == null || value.toString().length() == 0) {
                            value = TDRemoteConfig.getClientParamValueForKey(key);
                        }
                        if (value != null && value.toString().length() != 0) {
                            result = value.toString();
                        } else {
                            result = "";
                        }
                    }
                } else {
                    result = realAppId;
                }
            }
            // Storing an empty string keeps the cache open, because the check above treats it as
            // unresolved.
            this.resolvedAppId = result;
        }

        return (String)this.resolvedAppId;
    }

    /**
     * Does nothing unless the response body carries a non-empty localUserId and storage exists.
     */
    public void saveLocalUserId(RemoteConfigResponse response) {
        JSONObject responseBody = response.responseBody;
        if (responseBody != null) {
            String userId = responseBody.optString("localUserId");
            if (!TextUtils.isEmpty(userId)) {
                AbstractStoragePlugin storage = (RemoteConfigStoragePlugin)this.storage;
                if (storage != null) {
                    storage.save(1010, userId);
                    JSONObject templInfo = response.responseBody.optJSONObject("templateInfo");
                    long period = 0L;
                    if (templInfo != null) {
                        period = templInfo.optLong("userIdPeriod");
                    }

                    // A missing or non-positive userIdPeriod falls back to 2,592,000 seconds,
                    // which is 30 days.
                    if (period <= 0L) {
                        period = 2592000L;
                    }

                    // The stored expiry is absolute epoch seconds. With now at 1,000,000 s and the
                    // default period it becomes 3,592,000, which fetchConfig compares against the
                    // current time.
                    period = System.currentTimeMillis() / 1000L + period;
                    RemoteConfigStoragePlugin tempStorage = (RemoteConfigStoragePlugin)this.storage;
                    if (tempStorage != null) {
                        tempStorage.save(1007, period);
                    }
                }
            }

        }
    }

    /**
     * The template from the settings is registered at once, so getTemplate finds it right after
     * construction.
     */
    public AppConfigContext(Context context, TDRemoteConfigSettings settings) {
        this.instances = new HashMap();
        this.initialized = false;
        this.appId = settings.appId;
        this.context = context;
        this.addTemplate(settings);
    }

    /**
     * Builds a composite rule from the relation and filts fields using the task's time zone
     * offset. A failure is printed and leaves storage null.
     */
    public AppConfigContext(final StrategyTask task, boolean initialized, JSONObject jsonObject, String appId) {
        this.instances = new ArrayList();
        this.initialized = initialized;
        this.appId = appId;
        this.context = task;
        try {
            this.storage = AppUtils.buildCompositeRuleWithColumns(jsonObject.optInt("relation"), jsonObject.optJSONArray("filts"), task.timeZoneOffset, (ArrayList)this.instances);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and keeps the existing manager when the template code is already registered.
     * The new manager receives this context.
     */
    public boolean addTemplate(TDRemoteConfigSettings settings) {
        synchronized(this.instances) {
            if (!((HashMap)this.instances).containsKey(settings.templateCode)) {
                RemoteConfigManager manager = new RemoteConfigManager((Context)this.context, settings, this);
                ((HashMap)this.instances).put(settings.templateCode, manager);
                return true;
            } else {
                return false;
            }
        }
    }
}
