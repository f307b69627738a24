/*
 * Packages a client user id lookup as a Callable: the constructor captures the manager and the
 * app, account and distinct ids, and call later passes them to getClientUserIdSync and returns its
 * result unchanged.
 */
package cn.thinkingdata.remoteconfig.user;

import java.util.concurrent.Callable;

public final class ClientUserIdCallable implements Callable {
    public final ClientUserManager manager;
    public final String appId;
    public final String accountId;
    public final String distinctId;

    public ClientUserIdCallable(ClientUserManager clientUserManager, String appId, String accountId, String distinctId) {
        this.manager = clientUserManager;
        this.appId = appId;
        this.accountId = accountId;
        this.distinctId = distinctId;
    }

    @Override
    public final Object call() {
        String accountId = this.accountId;
        String distinctId = this.distinctId;
        return this.manager.getClientUserIdSync(this.appId, accountId, distinctId);
    }
}
