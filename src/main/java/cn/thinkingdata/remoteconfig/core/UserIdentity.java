package cn.thinkingdata.remoteconfig.core;

import cn.thinkingdata.remoteconfig.user.UserStateListener;

/**
 * Binds a client to the login and distinct ids current when it was created.
 */
public final class UserIdentity implements UserStateListener {
    public final RemoteConfigClient client;
    public final String distinctId;
    public final String loginId;

    public UserIdentity(RemoteConfigClient remoteConfigClient, String loginId, String distinctId) {
        this.client = remoteConfigClient;
        this.loginId = loginId;
        this.distinctId = distinctId;
    }
}
