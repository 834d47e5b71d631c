/*
 * Defines string constants that the class comment labels as statistics events, grouped by screen:
 * ads, the file list, long-press actions, menus, drawing view and edit modes, cloud and sync
 * pages, settings, export, filter and sort. Most values repeat their field name, but several drop
 * or reorder a prefix. A_CALL_* values start with CALL_, MENUS_OPEN_* values start with
 * OPEN_MENU_, and MENUS_OPEN is "CALL_CMD_MENU". A search for an event therefore has to use the
 * string value, not the field name. These are compile-time constants, so a changed value reaches a
 * using class only after that class is recompiled. There is no state and no methods.
 */
package com.stone.app;

/**
 * 友盟统计事件
 */
public final class AppUMengKey {
    /**
     * Five ad keys share the CHAODING suffix, and each value equals its field name.
     */
    public static final String AD_CLICK_CHAODING = "AD_CLICK_CHAODING";
    public static final String AD_REQUEST_RETNO_CHAODING = "AD_REQUEST_RETNO_CHAODING";
    public static final String AD_REQUEST_RETOK_CHAODING = "AD_REQUEST_RETOK_CHAODING";
    public static final String AD_REQUEST_TOTAL_CHAODING = "AD_REQUEST_TOTAL_CHAODING";
    public static final String AD_SHOW_CHAODING = "AD_SHOW_CHAODING";

    /**
     * Drawing-open keys; the INSIDE, OUTSIDE and SIZE variants are told apart only by the middle
     * word of the value.
     */
    public static final String OPEN_INSIDE_DRAWING = "OPEN_INSIDE_DRAWING";
    public static final String OPEN_OUTSIDE_DRAWING = "OPEN_OUTSIDE_DRAWING";
    public static final String OPEN_SIZE_DRAWING = "OPEN_SIZE_DRAWING";
    /**
     * 打开错误文件提示对话框
     */
    public static final String OPEN_FILE_ERROR = "OPEN_FILE_ERROR";

    /**
     * 显示本地文件列表界面
     */
    public static final String OPEN_LOCAL_FILELIST = "OPEN_LOCAL_FILELIST";

    /**
     * 显示移动的提示对话框
     */
    public static final String OPEN_MOVE = "OPEN_MOVE";

    /**
     * 显示复制的提示对话框
     */
    public static final String OPEN_COPY = "OPEN_COPY";

    /**
     * 显示删除文件的提示对话框
     */
    public static final String OPEN_DELETE = "OPEN_DELETE";

    /**
     * 显示重命名的提示对话框
     */
    public static final String OPEN_RENAME = "OPEN_RENAME";

    /**
     * 打开收藏对话框
     */
    public static final String OPEN_FAVORITE = "OPEN_FAVORITE";
    /**
     * 打开云端上传对话框
     */
    public static final String OPEN_UPLOAD = "OPEN_UPLOAD";
    /**
     * 打开文件分享界面
     */
    public static final String OPEN_SHARE = "OPEN_SHARE";
    /**
     * 打开详细信息界面
     */
    public static final String OPEN_DETAIL = "OPEN_DETAIL";

    /**
     * 打开缩略图
     */
    public static final String OPEN_THUMBNAIL = "OPEN_THUMBNAIL";

    /**
     * 在自己的应用打开
     */
    public static final String OPEN_DETAIL_OPEN = "OPEN_DETAIL_OPEN";

    /**
     * 打开首页最近浏览右键菜单
     */
    public static final String OPEN_HOME_RECENT = "OPEN_HOME_RECENT";

    /**
     * 打开信息菜单界面
     */
    public static final String MENUS_OPEN_MESSAGE = "OPEN_MENU_MESSAGE";
    /**
     * 打开信息菜单界面之选择某一个消息
     */
    public static final String MENUS_OPEN_MESSAGE_SINGLE = "OPEN_MENU_MESSAGE_SINGLE";
    /**
     * 打开信息菜单界面之选择全部已读
     */
    public static final String MENUS_OPEN_MESSAGE_ALLREAD = "OPEN_MENU_MESSAGE_ALLREAD";


    /**
     * 打开首页我的收藏右键菜单
     */
    public static final String OPEN_HOME_FAVORITE = "OPEN_HOME_FAVORITE";
    /**
     * The add and remove keys use the CALL_ prefix, while the key that opens the same favorite
     * menu uses OPEN_.
     */
    public static final String CALL_HOME_FAVORITE_ADD = "CALL_HOME_FAVORITE_ADD";
    public static final String CALL_HOME_FAVORITE_REMOVE = "CALL_HOME_FAVORITE_REMOVE";

    /**
     * 我的收藏-点击搜索按钮
     */
    public static final String OPEN_HOME_FAVORITE_SERACH = "OPEN_HOME_FAVORITE_SERACH";

    /**
     * 显示云端文件时长按之移动
     */
    public static final String CALL_EDIT_MOVE = "CALL_EDIT_MOVE";
    /**
     * 显示云端文件时长按之拷贝
     */
    public static final String CALL_EDIT_COPY = "CALL_EDIT_COPY";
    /**
     * 显示云端文件时长按之删除
     */
    public static final String CALL_EDIT_DELETE = "CALL_EDIT_DELETE";

    /**
     * Six of these seven keys have a counterpart below without the DF_ segment: CALL_CLOUD_FILES,
     * CALL_CLOUD_FILES_RED, CALL_CLOUD_FILES_SEARCH, CALL_CLOUD_OFFLINE,
     * CALL_CLOUD_OFFLINE_CONFLICT and CALL_CLOUD_OFFLINE_SEARCH. Because of that segment, the two
     * sets are different strings and are counted apart. CALL_DF_CLOUD_LOGIN has no such
     * counterpart.
     */
    public static final String CALL_DF_CLOUD_LOGIN = "CALL_DF_CLOUD_LOGIN";
    public static final String CALL_DF_CLOUD_FILES = "CALL_DF_CLOUD_FILES";
    public static final String CALL_DF_CLOUD_FILES_RED = "CALL_DF_CLOUD_FILES_RED";
    public static final String CALL_DF_CLOUD_FILES_SEARCH = "CALL_DF_CLOUD_FILES_SEARCH";
    public static final String CALL_DF_CLOUD_OFFLINE = "CALL_DF_CLOUD_OFFLINE";
    public static final String CALL_DF_CLOUD_OFFLINE_CONFLICT = "CALL_DF_CLOUD_OFFLINE_CONFLICT";
    public static final String CALL_DF_CLOUD_OFFLINE_SEARCH = "CALL_DF_CLOUD_OFFLINE_SEARCH";


    /**
     * 长按事件
     */
    public static final String CALL_LONGPRESS = "CALL_LONGPRESS";
    /**
     * Each key is CALL_LONGPRESS plus a suffix naming the action picked after the long press, so
     * all of them share the parent's prefix.
     */
    public static final String CALL_LONGPRESS_CANCEL = "CALL_LONGPRESS_CANCEL";
    public static final String CALL_LONGPRESS_CLEAR = "CALL_LONGPRESS_CLEAR";
    public static final String CALL_LONGPRESS_DETAIL = "CALL_LONGPRESS_DETAIL";


    /**
     * 打开菜单界面
     */
    public static final String MENUS_OPEN = "CALL_CMD_MENU";
    /**
     * 打开设置
     */
    public static final String MENUS_OPEN_SETTINGS = "OPEN_MENU_SETTINGS";
    /**
     * 打开帮助按钮
     */
    public static final String MENUS_OPEN_HELP = "OPEN_MENU_HELP";
    /**
     * 打开DWGFastView官方网站
     */
    public static final String MENUS_OPEN_AOUBT_DWGFASTVIEWWEBSITE = "OPEN_MENU_AOUBT_DWGFASTVIEWWEBSITE";
    /**
     * 打开官方网站
     */
    public static final String MENUS_OPEN_AOUBT_OFFICIALWEBSITE = "OPEN_MENU_AOUBT_OFFICIALWEBSITE";
    /**
     * 打开检查最新版本界面
     */
    public static final String MENUS_OPEN_AOUBT_CHECKNEWVERSION = "OPEN_MENU_AOUBT_CHECKNEWVERSION";
    /**
     * 打开评论按钮
     */
    public static final String MENUS_OPEN_RATE = "OPEN_MENU_RATE";

    /**
     * 打开QQ客服
     */
    public static final String MENUS_OPEN_QQCUSTOMERSERVICE = "OPEN_MENU_QQCUSTOMERSERVICE";

    /**
     * 分享应用
     */
    public static final String MENUS_OPEN_SHAREAPP = "OPEN_MENU_SHAREAPP";
    /**
     * 打开问题反馈界面
     */
    public static final String MENUS_OPEN_AOUBT_FEEDBACK = "OPEN_MENU_AOUBT_FEEDBACK";
    /**
     * 打开个人登录界面
     */
    public static final String MENUS_OPEN_LOGIN = "OPEN_MENU_LOGIN";

    /**
     * 点击APP评论弹出对话框之再次提醒
     */
    public static final String MENUS_OPEN_REVIEW_LATER = "OPEN_MENU_REVIEW_LATER";

    /**
     * 点击APP评论弹出对话框之优秀评论
     */
    public static final String MENUS_OPEN_REVIEW_COMMENT = "OPEN_MENU_REVIEW_COMMENT";
    /**
     * 点击APP评论弹出对话框我给好评
     */
    public static final String MENUS_OPEN_REVIEW_ENCOURAGE = "OPEN_MENU_REVIEW_ENCOURAGE";

    /**
     * 切换打开模式
     */
    public static final String CAD_OPENMODE_SWITCH = "CALL_SWITCHBUTTON";
    /**
     * 切换为浏览模式
     */
    public static final String CAD_OPENMODE_VIEWMODE = "CALL_VIEWMODE";
    /**
     * 切换为编辑模式
     */
    public static final String CAD_OPENMODE_EDITMODE = "CALL_EDITMODE";
    /**
     * 切换为模拟鼠标打开
     */
    public static final String A_CALL_SIMULATEDMOUSE_ON = "CALL_SIMULATEDMOUSE_ON";
    /**
     * 切换为模拟鼠标关闭
     */
    public static final String A_CALL_SIMULATEDMOUSE_OFF = "CALL_SIMULATEDMOUSE_OFF";
    /**
     * 编辑颜色
     */
    public static final String A_CALL_EDITCOLOR = "CALL_EDITCOLOR";
    /**
     * 镜像
     */
    public static final String A_CALL_MIRROR = "CALL_MIRROR";
    /**
     * 文件信息
     */
    public static final String A_CALL_FILEINFORMATION = "CALL_FILEINFORMATION";
    /**
     * 打开更多功能界面
     */
    public static final String A_CALL_MORE = "CALL_MORE";
    /**
     * 点坐标
     */
    public static final String A_CALL_IDPOINT = "CALL_IDPOINT";
    /**
     * 切换为2D状态
     */
    public static final String A_CALL_CMD_2D = "CALL_CMD_2D";
    /**
     * 切换为3D隐藏状态
     */
    public static final String A_CALL_CMD_3DHIDE = "CALL_CMD_3DHIDE";
    /**
     * 切换为3D线框状态
     */
    public static final String A_CALL_CMD_3DWIREFRAME = "CALL_CMD_3DWIREFRAME";
    /**
     * 切换为3D真实状态
     */
    public static final String A_CALL_CMD_3DREALISTIC = "CALL_CMD_3DREALISTIC";
    /**
     * 关闭键盘编辑模式
     */
    public static final String A_CALL_KEYWORDS_CLOSE = "CALL_KEYWORDS_CLOSE";
    /**
     * 新建
     */
    public static final String A_CALL_KEYWORDS_NEW = "CALL_KEYWORDS_NEW";
    /**
     * 撤销某某动作
     */
    public static final String A_CALL_KEYWORDS_UNDO = "CALL_KEYWORDS_UNDO";
    /**
     * 取消命令
     */
    public static final String A_CALL_KEYWORDS_CANCEL = "CALL_KEYWORDS_CANCEL";
    /**
     * ok提交某某动作
     */
    public static final String A_CALL_KEYWORDS_OK = "CALL_KEYWORDS_OK";
    /**
     * 连续线
     */
    public static final String A_CALL_KEYWORDS_CONTINUOUS = "CALL_KEYWORDS_CONTINUOUS";
    /**
     * 线
     */
    public static final String A_CALL_KEYWORDS_LINE = "CALL_KEYWORDS_LINE";
    /**
     * 单线
     */
    public static final String A_CALL_KEYWORDS_SINGLE = "CALL_KEYWORDS_SINGLE";
    /**
     * 弧
     */
    public static final String A_CALL_KEYWORDS_ARC = "CALL_KEYWORDS_ARC";
    /**
     * 打开键盘
     */
    public static final String A_CALL_KEYPAD_ON = "CALL_KEYPAD_ON";
    /**
     * 关闭键盘
     */
    public static final String A_CALL_KEYPAD_OFF = "CALL_KEYPAD_OFF";
    /**
     * 确定命令
     */
    public static final String A_CALL_KEYPAD_OK = "CALL_KEYPAD_OK";
    /**
     * 取消
     */
    public static final String A_CALL_KEYPAD_CANCEL = "CALL_KEYPAD_CANCEL";
    /**
     * 键盘切换
     */
    public static final String A_CALL_KEYPAD_SWITCH = "CALL_KEYPAD_SWITCH";
    /**
     * 键盘添加点
     */
    public static final String A_CALL_KEYPAD_ADD = "CALL_KEYPAD_ADD";
    /**
     * 3D动态观察左视图
     */
    public static final String A_CALL_CMD_3D_LEFT = "CALL_CMD_3D_LEFT";
    /**
     * 3D动态观察右视图
     */
    public static final String A_CALL_CMD_3D_RIGHT = "CALL_CMD_3D_RIGHT";
    /**
     * 3D动态观察顶部视图
     */
    public static final String A_CALL_CMD_3D_TOP = "CALL_CMD_3D_TOP";
    /**
     * 3D动态观察底部视图
     */
    public static final String A_CALL_CMD_3D_BOTTOM = "CALL_CMD_3D_BOTTOM";
    /**
     * 3D动态观察前视图
     */
    public static final String A_CALL_CMD_3D_FRONT = "CALL_CMD_3D_FRONT";
    /**
     * 3D动态观察后视图
     */
    public static final String A_CALL_CMD_3D_BACK = "CALL_CMD_3D_BACK";
    /**
     * 3D动态观察东南等轴测
     */
    public static final String A_CALL_CMD_3D_ES_ISOMETRIC = "CALL_CMD_3D_ES_ISOMETRIC";
    /**
     * 3D动态观察等轴测西南
     */
    public static final String A_CALL_CMD_3D_WS_ISOMETRIC = "CALL_CMD_3D_WS_ISOMETRIC";
    /**
     * 3D动态观察等轴测西北
     */
    public static final String A_CALL_CMD_3D_WN_ISOMETRIC = "CALL_CMD_3D_WN_ISOMETRIC";
    /**
     * 3D动态观察等轴测东北
     */
    public static final String A_CALL_CMD_3D_EN_ISOMETRIC = "CALL_CMD_3D_EN_ISOMETRIC";


    /**
     * 弹出退出对话框时的统计
     */
    public static final String CAD_EXIT_DIA_SHOW_SAVE = "EXIT_DIA_SHOW_SAVE";
    /**
     * Siblings of CAD_EXIT_DIA_SHOW_SAVE; like it, their values drop the CAD_ part of the field
     * name.
     */
    public static final String CAD_EXIT_DIA_SHOW_VIEWMODE = "EXIT_DIA_SHOW_VIEWMODE";
    public static final String CAD_EXIT_DIA_SHOW_EDITMODE = "EXIT_DIA_SHOW_EDITMODE";

    /**
     * 编辑模式之退出
     */
    public static final String CAD_EDITMODE_EXIT = "CALL_CMD_EDITMODE_EXIT";
    /**
     * 编辑模式之帮助
     */
    public static final String CAD_EDITMODE_HELP = "CALL_CMD_EDITMODE_HELP";
    /**
     * 编辑模式之保存
     */
    public static final String CAD_EDITMODE_SAVE = "CALL_CMD_EDITMODE_SAVE";
    /**
     * 编辑模式之全屏
     */
    public static final String CAD_EDITMODE_FULLDSCREEN = "CALL_CMD_EDITMODE_FULLDSCREEN";

    /**
     * 编辑模式之全图
     */
    public static final String CAD_EDITMODE_FULLDRAWING = "CALL_CMD_EDITMODE_FULLDRAWING";
    /**
     * 编辑模式之历史
     */
    public static final String CAD_EDITMODE_HISTORY = "CALL_CMD_EDITMODE_HISTORY";


    /**
     * 视觉样式
     */
    public static final String A_CALL_CMD_VISUALSTYLE = "CALL_CMD_VISUALSTYLE";

    /**
     * cloud首页 搜索
     */
    public static final String CALL_CLOUD_FILES_SEARCH = "CALL_CLOUD_FILES_SEARCH";

    /**
     * cloud首页 查看冲突文件
     */
    public static final String CALL_CLOUD_FILES_RED = "CALL_CLOUD_FILES_RED";

    /**
     * cloud自己的drive文件列表
     */
    public static final String CALL_CLOUD_FILES = "CALL_CLOUD_FILES";

    /**
     * cloud页 dropbox登录
     */
    public static final String CALL_CLOUD = "CALL_CLOUD";
    /**
     * These two values differ only by the trailing SUCCESS, and both carry the DROPBOX word that
     * CALL_CLOUD lacks.
     */
    public static final String CALL_CLOUD_DROPBOXLOGIN = "CALL_CLOUD_DROPBOXLOGIN";
    public static final String CALL_CLOUD_DROPBOXLOGINSUCCESS = "CALL_CLOUD_DROPBOXLOGINSUCCESS";

    /**
     * 同步界面 搜索
     */
    public static final String CALL_CLOUD_OFFLINE_SEARCH = "CALL_CLOUD_OFFLINE_SEARCH";
    /**
     * 同步界面 时长按云文件
     */
    public static final String CALL_CLOUD_OFFLINE = "CALL_CLOUD_OFFLINE";

    /**
     * 查看冲突界面
     */
    public static final String CALL_CLOUD_OFFLINE_CONFLICT = "CALL_CLOUD_OFFLINE_CONFLICT";

    /**
     * 同步界面 开始同步
     */
    public static final String CALL_SYNCHRONIZE = "CALL_SYNCHRONIZE";


    /**
     * 工具箱
     */
    public static final String CALL_TOOLKIT_NEW = "CALL_TOOLKIT_NEW";
    /**
     * CALL_TOOLKIT and CALL_TOOLKIT_NEW are separate keys. Of the two local search keys, one goes
     * with the all-files view and the other with the file-list view, matching CALL_LOCAL_ALLFILES
     * below and OPEN_LOCAL_FILELIST above.
     */
    public static final String CALL_TOOLKIT = "CALL_TOOLKIT";
    public static final String CALL_LOCAL_ALLFILES_SEARCH = "CALL_LOCAL_ALLFILES_SEARCH";
    public static final String CALL_LOCAL_FILELIST_SEARCH = "CALL_LOCAL_FILELIST_SEARCH";

    /**
     * 本地全部文件
     */
    public static final String CALL_LOCAL_ALLFILES = "CALL_LOCAL_ALLFILES";

    /**
     * 新建文件夹
     */
    public static final String CALL_NEWFOLDER = "CALL_NEWFOLDER";

    /**
     * CALL_EDIT and its suffixed forms share a prefix with CALL_EDIT_MOVE, CALL_EDIT_COPY and
     * CALL_EDIT_DELETE above, so a prefix match on "CALL_EDIT" catches all seven.
     */
    public static final String CALL_EDIT = "CALL_EDIT";
    public static final String CALL_EDIT_SYNCHRONIZE = "CALL_EDIT_SYNCHRONIZE";
    public static final String CALL_EDIT_UPLOAD = "CALL_EDIT_UPLOAD";
    public static final String CALL_EDIT_ALL = "CALL_EDIT_ALL";


    /**
     * 设置
     */
    public static final String CALL_CMD_SETTINGS = "CALL_CMD_SETTINGS";
    /**
     * Each settings key is CALL_CMD_SETTINGS plus the name of one option, so a value shows which
     * setting it belongs to.
     */
    public static final String CALL_CMD_SETTINGS_EDITMODE = "CALL_CMD_SETTINGS_EDITMODE";
    public static final String CALL_CMD_SETTINGS_TIPSOFMISSINGFONTS = "CALL_CMD_SETTINGS_TIPSOFMISSINGFONTS";
    public static final String CALL_CMD_SETTINGS_FONTS = "CALL_CMD_SETTINGS_FONTS";
    public static final String CALL_CMD_SETTINGS_SINGLEFINGERPANNING = "CALL_CMD_SETTINGS_SINGLEFINGERPANNING";
    public static final String CALL_CMD_SETTINGS_VIEWMODE = "CALL_CMD_SETTINGS_VIEWMODE";
    public static final String CALL_CMD_SETTINGS_SCREENALWAYSON = "CALL_CMD_SETTINGS_SCREENALWAYSON";

    /**
     * 字体管理
     */
    public static final String CALL_CMD_SETTINGS_FONTS_ADD = "CALL_CMD_SETTINGS_FONTS_ADD";
    /**
     * Pairs with CALL_CMD_SETTINGS_FONTS_ADD, just as AppConstants has the request codes
     * FONTS_MANAGE_SELECT_PATH and FONTS_MANAGE_ADD for font management.
     */
    public static final String CALL_CMD_SETTINGS_FONTS_PATH = "CALL_CMD_SETTINGS_FONTS_PATH";

    /**
     * 导出PDF/图片
     */
    public static final String CALL_CMD_EXPORTTOPDF = "CALL_CMD_EXPORTTOPDF";
    /**
     * The image-export key pairs with the PDF one above; the two values differ only in the final
     * word.
     */
    public static final String CALL_CMD_EXPORTTOIMAGE = "CALL_CMD_EXPORTTOIMAGE";

    /**
     * 文件列表筛选
     */
    public static final String CALL_FILTER_ALL = "CALL_FILTER_ALL";
    /**
     * With CALL_FILTER_ALL, these five keys follow the order of the five entries that
     * AppConstants.getFileFilterData returns: all, DWG, OCF, DXF, DWS. Index 3 of that list,
     * "DXF", corresponds to CALL_FILTER_DXF.
     */
    public static final String CALL_FILTER_DWG = "CALL_FILTER_DWG";
    public static final String CALL_FILTER_OCF = "CALL_FILTER_OCF";
    public static final String CALL_FILTER_DXF = "CALL_FILTER_DXF";
    public static final String CALL_FILTER_DWS = "CALL_FILTER_DWS";

    /**
     * 文件列表排序
     */
    public static final String CALL_SORT_NAME = "CALL_SORT_NAME";
    /**
     * With CALL_SORT_NAME, these four keys follow the order of AppConstants.getFileSortData: name,
     * time, size, type. Index 1 there, the time label, corresponds to CALL_SORT_TIME.
     */
    public static final String CALL_SORT_TIME = "CALL_SORT_TIME";
    public static final String CALL_SORT_SIZE = "CALL_SORT_SIZE";
    public static final String CALL_SORT_TYPE = "CALL_SORT_TYPE";


    /**
     * The private constructor keeps the class from being created from outside; its members are
     * reached only as static constants.
     */
    private AppUMengKey() {
    }
}
