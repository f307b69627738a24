package cn.thinkingdata.remoteconfig.user;

/**
 * This interface declares no methods.
 */
public interface UserStateListener {
}
