/*
 * Holds one parsed system config entry: app id, entry key, disabled flag and disabled versions,
 * null when none were sent.
 */
package cn.thinkingdata.remoteconfig.sysconfig;

import java.util.ArrayList;

public final class SystemConfigItem {

    /**
     * 配置项的应用ID
     */
    public String appId;

    /**
     * 配置项的名称
     */
    public String configKey;

    /**
     * 是否禁用该配置项
     */
    public boolean disabled;

    /**
     * 禁用的版本列表
     */
    public ArrayList disabledVersions;
}
