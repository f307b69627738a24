package com.obsavel.enjoystatisticssdk.bean;

import common.Logger;

import com.obsavel.enjoystatisticssdk.network.IServerResponseCallback;

/** A stats callback whose two answers are only logged unless overridden. */
public class ServerResponseCallback implements IServerResponseCallback {
    @Override
    public void onSuccess(String response) {
        Logger.D();
    }

    @Override
    public void onError(int errorCode, String errorInfo) {
        Logger.E();
    }
}
