/*
 * Watches network changes for one RemoteConfigClient. Whenever onChange or onCapabilitiesChanged
 * sees the network available through NetWorkUtils, it hands a DispatchTask of kind 12 for that
 * client to b_2.h().i; onAvailable and onLost do nothing.
 */
package cn.thinkingdata.remoteconfig.core;

import android.net.Network;
import android.net.NetworkCapabilities;

import cn.thinkingdata.core.receiver.TDNetWorkObserver;
import cn.thinkingdata.core.utils.NetWorkUtils;
import cn.thinkingdata.remoteconfig.task.b_2;

import app.tasks.DispatchTask;

public final class NetworkChangeObserver implements TDNetWorkObserver {
    public final RemoteConfigClient client;

    public NetworkChangeObserver(RemoteConfigClient remoteConfigClient) {
        this.client = remoteConfigClient;
    }

    @Override // cn.thinkingdata.core.receiver.TDNetWorkObserver
    public final void onChange() {
        RemoteConfigClient remoteConfigClient = this.client;
        if (NetWorkUtils.isNetWorkAvailable(remoteConfigClient.context)) {
            b_2.h().i(new DispatchTask(remoteConfigClient, 12));
        }
    }

    @Override // cn.thinkingdata.core.receiver.TDNetWorkObserver
    public final void onAvailable(Network network) {
    }

    @Override // cn.thinkingdata.core.receiver.TDNetWorkObserver
    public final void onLost(Network network) {
    }

    @Override // cn.thinkingdata.core.receiver.TDNetWorkObserver
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        RemoteConfigClient remoteConfigClient = this.client;
        if (NetWorkUtils.isNetWorkAvailable(remoteConfigClient.context)) {
            b_2.h().i(new DispatchTask(remoteConfigClient, 12));
        }
    }
}
