package com.beldarex.msg;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Message bus by id: listeners registered for an id get each published message on the main thread. */
public class MsgMan {
    private static final MsgMan INSTANCE = new MsgMan();
    private final Map<Integer, List<IMsgListener>> listeners = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MsgMan getInstance() {
        return INSTANCE;
    }

    public void registerListener(int id, IMsgListener listener) {
        List<IMsgListener> list = listeners.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public void unRegisterListener(int id, IMsgListener listener) {
        List<IMsgListener> list = listeners.get(id);
        if (list != null) list.remove(listener);
    }

    public void publish(int id, Object param) {
        List<IMsgListener> list = listeners.get(id);
        if (list == null) return;
        Msg msg = new Msg(id, param);
        for (IMsgListener l : list) main.post(() -> l.handleMsg(msg));
    }
}
