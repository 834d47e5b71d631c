/*
 * Holds the integer codes of input-panel commands, packed so the low byte is a panel type, the
 * next byte a panel action and the upper 16 bits control flags. Each constant registers its code
 * in a shared SparseArray so that covertEnum can map an int back to its constant.
 */
package com.rensabex.cmd;

import android.util.SparseArray;

/**
 * PANEL命令
 */
public enum OCS_CMD_PANEL {
    kPanelNone(0),
    kPanelPoint(0x01),         // 点
    kPanelAngle(0x02),         // 角度
    kPanelDigit(0x03),         // 数字
    kPanelLine(0x10),          // 直线
    kPanelCircle(0x20),        // 圆
    kPanelRect(0x30),          // 矩形
    kPanelPLine(0x40),        // 多段线
    kPanelLength(0x50),        // 长度
    kPanelArea1(0x60),         // 面积
    kPanelArea2(0x61),         // 面积
    kPanelArea3(0x62),         // 面积
    kPanelCoord(0x70),         // 坐标
    kPanelTypeMask(0x00ff),    // 命令面板类型掩码

    // 面板操作命令
    kPanelFinish(0x0100),         //保存
    kPanelCancel(0x0200),         //取消
    kPanelButton1(0x0300),
    kPanelButton2(0x0400),
    kPanelButton3(0x0500),
    kPanelPopup(0x0600),
    kPanelHilight(0x0700),         // 设置所选择的的输入行，wParam 为输入行索引
    kPanelActionMask(0xff00),    // 命令面板动作掩码

    // 控制标志
    kPanelNoZero(0x00010000),         // 不能为0
    kPanelNoReg(0x00020000),          // 屏蔽相对坐标
    kPanelOnlyInteger(0x40000),      // 仅允许输入整数
    kPanelLimit(0x00080000),         // 角度limit
    kPanelPending(0x00100000),          // 等待pending
    kPanelFlagMask(0xffff0000),     // 命令面板控制标志
    kPanelDecimal(0x200000);

    private int cmdID;
    OCS_CMD_PANEL(int id){
        cmdID = id;
        OCS_CMD_PANEL.Inner.MAP.put(id,this);
    }

    public int toInt(){
        return cmdID;
    }

    /**
     * The map sits in a nested holder because an enum constructor may not read the enum's own
     * static fields. The holder is initialised on its first use from the constructor, before the
     * first constant registers.
     */
    private static class Inner{
        private static final SparseArray<OCS_CMD_PANEL> MAP = new SparseArray<>();
    }

    /**
     * Returns null for a code with no constant, including a combined code such as kPanelPoint ORed
     * with kPanelNoZero, which is 0x10001.
     */
    public static OCS_CMD_PANEL covertEnum(int id){
        return OCS_CMD_PANEL.Inner.MAP.get(id);
    }
}
