/*
 * Holds the common server answer: a code, a success flag, a message and rs, the payload kept as
 * text for the caller to parse a second time.
 */
package com.stone.app.model;

/**
 * Common answer of the maker's servers; rs holds the payload as JSON text.
 */
public class PublicResponse {
    private String code;
    /**
     * Defaults to false, so a parsed answer that lacks this field counts as a failure wherever
     * isSuccess is tested.
     */
    private boolean success;
    private String msg;
    private String rs;

    public PublicResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }
}
