package com.rensabex.cmd;

/**
 * Kind of selection, sent with NotifyShowEditBar: it decides which edit buttons are shown.
 */
public enum McEditType {
    editNone(0),              // 无文字
    editText(1),              // 单行文字
    editMText(2),             // 多行文字
    editOnlyErase(3);          // 仅可删除

    private int cmdID;
    McEditType(int id){
        cmdID = id;
    }

    public int toInt(){
        return cmdID;
    }
}
