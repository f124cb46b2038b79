package com.zaltadex.bean;

/**
 * Envelope of every answer of the app server: retCode ("0000" is success), retMsg and the payload.
 */
public class AppBean<T> {
    public String retCode;
    public String retMsg;
    public T data;
}
