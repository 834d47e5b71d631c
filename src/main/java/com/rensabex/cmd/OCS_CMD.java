package com.rensabex.cmd;

/**
 * Command keyword ids sent with OnClickCommandKeyWord while a command runs.
 */
public enum OCS_CMD {
    CMD_EXPORT_SELECT(0x1001), // 导出时选择窗口范围
    CMD_EXPORT_EXECUTE(0x1002); // 执行导出

    private int cmdID;
    OCS_CMD(int id){
        cmdID = id;
    }

    public int toInt(){
        return cmdID;
    }
}
