// Stand-in for the ThinkingData SDK core's TDNetWorkObserver (not served): network changes a plugin hears of.
package cn.thinkingdata.core.receiver;

import android.net.Network;
import android.net.NetworkCapabilities;

public interface TDNetWorkObserver {
    void onChange();

    void onAvailable(Network network);

    void onLost(Network network);

    void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities);
}
