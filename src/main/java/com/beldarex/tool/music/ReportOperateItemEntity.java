/*
 * Data holder for one user action on a music object, identified by object_type and object_id, with
 * the user, device, network and city details around it. Fields are public; eight have plain
 * accessors, while device_id, ip, object_type and object_id can only be set through the fields
 * themselves.
 */
package com.beldarex.tool.music;

/**
 * 上报音乐操作信息
 */

public class ReportOperateItemEntity {

    public String user_id;
    public String timestamp;
    public String bitrate;
    public int device_type;
    public String device_id;   //设备ID
    public String ip;
    public int from_source;//进入来源
    public String entrance;
    public int object_type;
    public String object_id;
    public String city_code;
    /**
     * Like the other int fields, action reads 0 when never set.
     */
    public int action;

    public int getFrom_source() {
        return from_source;
    }

    public void setFrom_source(int from_source) {
        this.from_source = from_source;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
