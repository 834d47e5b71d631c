package com.rensabex.cmd;

/**
 * Result codes of the engine. Callers compare ordinal() with OCS_OK, so OCS_OK stays first.
 */
public enum OCS_RESTULT {
    OCS_OK(0),                // 成功
    OCS_ERROR(1);              // 失败

    private int cmdID;
    OCS_RESTULT(int id){
        cmdID = id;
    }

    public int toInt(){
        return cmdID;
    }
}
