package com.obsavel.enjoystatisticssdk.network;

/** The answer of one stats request: the response text (retCode 1) or an error code and text. */
public interface IServerResponseCallback {
    void onSuccess(String response);

    void onError(int errorCode, String errorInfo);
}
