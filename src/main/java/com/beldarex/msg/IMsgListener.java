package com.beldarex.msg;

/**
 * 消息接口监听器，所有监听器的父类
 */
public interface IMsgListener {


    /**
     * 接受处理消息
     * @param msg
     */
    void handleMsg(Msg msg);

}
