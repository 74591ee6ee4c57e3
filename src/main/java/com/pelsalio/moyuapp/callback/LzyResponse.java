package com.pelsalio.moyuapp.callback;

import java.io.Serializable;

/**
 * Envelope of every backend answer: {"ret": code, "result": code, "msg": "...", "data": ...}.
 */
public class LzyResponse<T> implements Serializable {

    public static final int SUCCESS = 0;

    public int ret;
    public int result;
    public String msg;
    public T data;
}
