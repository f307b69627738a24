package cn.thinkingdata.remoteconfig.user;

/**
 * Told the client user id once the lookup resolves it.
 */
public interface UserStateListener {
    /** The client user id resolved for the listener's login/distinct ids (called on the lookup pool). */
    void onSuccess(String clientUserId);
}
