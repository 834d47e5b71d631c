package com.stone.app.model;

/**
 * An event sent with EventBusUtils: a code (AppConstants.EventCode) and its data.
 */
public class EventBusData<T> {
    private int code;
    private T data;

    public EventBusData(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
