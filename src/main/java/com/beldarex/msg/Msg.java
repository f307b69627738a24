package com.beldarex.msg;

/** One message: its id and an optional parameter. */
public class Msg {
    private final int id;
    private final Object param;

    public Msg(int id, Object param) {
        this.id = id;
        this.param = param;
    }

    public int getId() {
        return id;
    }

    public Object getParam() {
        return param;
    }
}
