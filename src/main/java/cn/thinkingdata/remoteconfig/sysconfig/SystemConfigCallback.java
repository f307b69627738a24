package cn.thinkingdata.remoteconfig.sysconfig;

import cn.thinkingdata.core.network.TDNetResponse;
import cn.thinkingdata.core.network.TEHttpCallback;
import cn.thinkingdata.remoteconfig.utils.SharedPrefsStore;

import kotlin.reflect.AppStatics;

/**
 * 回调类，用于处理系统配置请求的结果。
 */
public final class SystemConfigCallback extends TEHttpCallback {

    /** 用于存储配置信息的 SystemConfigManager 实例 */
    public final SystemConfigManager systemConfigManager;

    /** 配置请求的应用 ID */
    public final String appId;

    /**
     * 构造函数，初始化 SystemConfigCallback 实例。
     *
     * @param systemConfigManager 配置管理类实例
     * @param appId               应用的 ID
     */
    public SystemConfigCallback(SystemConfigManager systemConfigManager, String appId) {
        // The callback keeps the manager and appId so the response is parsed into the same list
        // the request came from.
        this.systemConfigManager = systemConfigManager;
        this.appId = appId;
    }

    /**
     * 当配置请求成功时调用此方法。
     *
     * @param netResponse 包含服务器响应的 TDNetResponse 对象
     */
    @Override
    public void onSuccess(TDNetResponse netResponse) {
        // 检查 TDNetResponse 是否为空
        if (netResponse != null) {
            // The response body is saved before parsing, so a malformed body is still persisted
            // and is parsed again on the next local load.
            String responseData = netResponse.responseData;

            // 记录响应数据
            AppStatics.logInfo("Get system config success : " + responseData);

            // 获取 SharedPrefsStore 实例
            SharedPrefsStore sharedPrefsStore = SharedPrefsStore.getInstance();

            // 构建配置键名
            String configKey = "td_system_config_" + appId;

            // 将系统配置存储到 SharedPreferences 中
            sharedPrefsStore.saveString(configKey, responseData);

            // 应用新的系统配置
            SystemConfigManager.applySystemConfig(systemConfigManager, appId, responseData);
        }
    }

    /**
     * 当配置请求失败时调用此方法。
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    @Override
    public void onFailure(int code, String msg) {
        // 目前此方法未实现任何操作
    }
}
