/*
 * Carries the envelope's result code along with its message, so onError handlers can branch on
 * getCode(), as NewUserCallDialog does.
 */
package com.pelsalio.moyuapp.callback;

/**
 * An answer whose code is not LzyResponse.SUCCESS.
 */
public class MyServerException extends Exception {

    private final int code;
    private final String msg;

    public MyServerException(int code, String msg) {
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
