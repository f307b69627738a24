/*
 * Wraps one network request: the server and data type it targets, the action and channel ids, the
 * POST flag and the request payload. The payload can be any object, and getDataToString turns it
 * into JSON with Gson.
 */
package com.beldarex.gsonentity;

import com.google.gson.Gson;

//网络请求的最外层封装
public class VsCommunityRequestParam {

    /*
    * server_type 服务器类型，表示请求哪个服务器
    * -1：产品社区服务器
    * */
    private int server_type;

    /*
    * 请求数据类型
    * 1: 主题
    * 2： 贴纸
    * 3：音乐
    * 4：滤镜
    * */
    private int param_type;

    //功能的ID号，如获取主题，ActionID=App.THEME, POST方式收费主题详情，ActionID=App.PAY_THEME_DETAIL
    private String actionID;
    //频道ID
    private int channelID;

    //是否POST方式
    private int HttpMothod;

    //网络请求的代理数据
    private Object data;


    public String getActionID() {
        return actionID;
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    public int getHttpMothod() {
        return HttpMothod;
    }

    /**
     * Stores the flag as given with no range check, so any int is accepted.
     */
    public void setHttpMothod(int httpMothod) {
        HttpMothod = httpMothod;
    }

    /**
     * Builds a new Gson on each call and serializes data by its runtime class; null data gives the
     * string "null".
     */
    public String getDataToString() {
        return new Gson().toJson(getData());
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getParam_type() {
        return param_type;
    }

    public void setParam_type(int param_type) {
        this.param_type = param_type;
    }

    public int getServer_type() {
        return server_type;
    }

    public void setServer_type(int server_type) {

        this.server_type = server_type;
    }
}
