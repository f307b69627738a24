// Stand-in for the ThinkingData SDK core's TDNetWorkObservable (not served): passes the system's default
// network callbacks on to the registered observers.
package cn.thinkingdata.core.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TDNetWorkObservable {
    private static TDNetWorkObservable instance;

    private final List<TDNetWorkObserver> observers = new CopyOnWriteArrayList<>();

    private TDNetWorkObservable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        for (TDNetWorkObserver observer : observers) {
                            observer.onAvailable(network);
                            observer.onChange();
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        for (TDNetWorkObserver observer : observers) {
                            observer.onLost(network);
                            observer.onChange();
                        }
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                        for (TDNetWorkObserver observer : observers) {
                            observer.onCapabilitiesChanged(network, capabilities);
                        }
                    }
                });
            }
        } catch (RuntimeException ignored) {
            // no connectivity service: observers hear nothing
        }
    }

    public static synchronized TDNetWorkObservable getInstance(Context context) {
        if (instance == null) {
            instance = new TDNetWorkObservable(context);
        }
        return instance;
    }

    public void addNetWorkObserver(TDNetWorkObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }
}
