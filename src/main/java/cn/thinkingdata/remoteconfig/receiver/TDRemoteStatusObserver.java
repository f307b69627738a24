package cn.thinkingdata.remoteconfig.receiver;

/**
 * Description: 观察者接口：定义状态变化的通知接口，具体观察者通过实现该接口响应状态变化并更新自身状态。

 */
public interface TDRemoteStatusObserver {

    /**
     * 远程配置内容更新成功
     *
     * @param appId appId
     * @param clientUserId client id 之前的ID或者登录ID的状态
     * @param oldClientUserId client id 之前的ID或者登录ID的状态
     */
    void onConfigApplySuccess(String appId, String clientUserId, String oldClientUserId);

    /**
     * 登录ID或者distinct id 发生变化，获取ClientID并更新配置
     *
     * @param appId  appId
     * @param clientUserId 之前的ID或者登录ID的状态
     * @param jsonObject data
     */
    void onChangeAccountSuccess(String appId, String clientUserId, String jsonObject);


    /**
     * 配置过期
     *
     * @param appId appId
     * @param clientUserId 之前的ID或者登录ID的状态
     * @param msg 提示
     */
    void onConfigExpired(String appId, String clientUserId, String msg);
}
