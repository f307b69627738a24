package cn.thinkingdata.remoteconfig.model;

/**
 * Written from its callers (RemoteConfigClient.fetchConfig, RemoteConfigUtils.buildRequestParams):
 * the user ids sent with a config request.
 */
public final class UserIdParams {
    public final String accountId;
    public final String distinctId;
    public final String clientUserId;
    public final String localUserId;

    public UserIdParams(String accountId, String distinctId, String clientUserId, String localUserId) {
        this.accountId = accountId;
        this.distinctId = distinctId;
        this.clientUserId = clientUserId;
        this.localUserId = localUserId;
    }
}
