package com.obsavel.enjoystatisticssdk.bean;

/** The answer to a device registration: the uuid the stats server gave the device. */
public class RegisterDeviceResponse extends Response {
    private String uuId;

    public String getUuId() {
        return uuId;
    }
}
