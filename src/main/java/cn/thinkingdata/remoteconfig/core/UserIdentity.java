/*
 * Listens for a resolved user state. On success it queues a kind-14 TaskRunner, carrying itself
 * and the client user id, through b_2.h().i, and keeps the login and distinct ids for that job.
 */
package cn.thinkingdata.remoteconfig.core;

import app.billing.TaskRunner;

import cn.thinkingdata.remoteconfig.task.b_2;
import cn.thinkingdata.remoteconfig.user.UserStateListener;

public final class UserIdentity implements UserStateListener {
    public final RemoteConfigClient client;
    public final String distinctId;
    public final String loginId;

    /**
     * Arguments come as loginId, then distinctId.
     */
    public UserIdentity(RemoteConfigClient remoteConfigClient, String loginId, String distinctId) {
        this.client = remoteConfigClient;
        this.loginId = loginId;
        this.distinctId = distinctId;
    }

    /** The account change (pool job kind 14) runs with the resolved client user id. */
    @Override
    public void onSuccess(String clientUserId) {
        b_2.h().i(new TaskRunner(14, this, clientUserId));
    }
}
