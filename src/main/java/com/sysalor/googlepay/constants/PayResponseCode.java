package com.sysalor.googlepay.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 内购返回结果的状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayResponseCode {
    /**
     * 表示购买成功
     * Success.
     */
    int SUCCESS = 0;
    /**
     * 表示验证的情况，仅用于服务器返回结果
     * Verifying.
     */
    int VERIFY = -2;
    /**
     * 表示购买失败
     * Fail.
     */
    int FAIL = -1;
    /**
     * 表示取消购买
     * Cancel.
     */
    int CANCEL = 1;
    /**
     * 表示连接GooglePlay断开连接（网络问题或者服务断开）
     * Service connection disconnected.
     */
    int SERVICE_DISCONNECTED = 2;
    /**
     * 表示系统不支持当前购买操作
     * Feature not supported.
     */
    int FEATURE_NOT_SUPPORTED = 3;
    /**
     * 表示需要去登录.
     * To login.已登录用户去订阅了，
     * 确认补偿结果，如果过期让用户登陆后补偿并订阅
     */
    int TO_LOGIN = 4;
    /**
     * 表示已经拥有该订阅或者内购，
     * 如果用户刚登陆，那么服务器返回失败，
     * 如果之前是已登录用户购买的，那么直接返回成功.仅用于内购结果回调到服务器.
     */
    int ALREADY_OWNED = 5;
}
