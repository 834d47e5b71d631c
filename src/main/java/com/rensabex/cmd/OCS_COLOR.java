package com.rensabex.cmd;

/**
 * Colour indexes sent with onSetColor (the drawing colour index: 1-7 are the standard colours; black has no standard index, 250 is the darkest one).
 */
public enum OCS_COLOR {
    COLORRED(1),              // 红
    COLORYELLOW(2),           // 黄
    COLORGREEN(3),            // 绿
    COLORCYAN(4),             // 青
    COLORBLUE(5),             // 蓝
    COLORPURPLE(6),           // 紫
    COLORWHILE(7),            // 白
    COLORBLACK(250);           // 黑

    private int cmdID;
    OCS_COLOR(int id){
        cmdID = id;
    }

    public int toInt(){
        return cmdID;
    }
}
