package com.obsavel.enjoystatisticssdk.bean;

/** The envelope of every stats answer: retCode 1 means accepted. */
public class Response {
    private int retCode;
    private String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
