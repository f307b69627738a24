// Stand-in for the HIFIVE open music SDK (com.hfopen, not served by any registry): the error its
// calls report (HFMusicControl reads getMsg()).
package com.hfopen.sdk.rx;

public class BaseException extends Exception {
    private final int code;
    private final String msg;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
