package com.rensabex.cmd;

/**
 * Object snap modes: each value is one bit of the system variable OSMODE (bit 0x4000 turns snapping off).
 */
public enum OCS_CMD_MASK {
    kOsMaskEnd(0x0001),       // 端点
    kOsMaskMid(0x0002),       // 中点
    kOsMaskCen(0x0004),       // 圆心
    kOsMaskNode(0x0008),      // 节点
    kOsMaskQuad(0x0010),      // 象限点
    kOsMaskInt(0x0020),       // 交点
    kOsMaskIns(0x0040),       // 插入点
    kOsMaskPerp(0x0080),      // 垂足
    kOsMaskTan(0x0100),       // 切点
    kOsMaskNear(0x0200);       // 最近点

    private int cmdID;
    OCS_CMD_MASK(int id){
        cmdID = id;
    }

    public int toInt(){
        return cmdID;
    }
}
