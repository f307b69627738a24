/*
 * Holds int IDs for messages, each a distinct hex constant naming one event, such as list edits,
 * theme edits, an ad preload, batch-delete steps under the MYSTUIDO prefix, and material-history
 * changes.
 */
package com.beldarex.msg;

/**
 * 要发送的消息ID的常量类
 */
public class MsgIDConstant {
    /**
     * The basic list actions take 0x01 to 0x04, and their theme counterparts take 0x06 to 0x09.
     */
    public static final int ADD = 0x01;
    public static final int DELETE = 0x02;
    public static final int UPDATE = 0x03;
    public static final int SORT = 0x04;

    //捕获视频
    public static final int CAPTUREVIDEO = 0x05;

    public static final int THEME_ADD = 0x06;
    public static final int THEME_DELETE = 0x07;
    public static final int THEME_UPDATE = 0x08;
    public static final int THEME_SORT = 0x09;

    //预加载广告成功
    public static final int PRE_LOAD_AD_SUCCESS = 0x0a;
    public static final int TO_CONTEST = 0x0b;
    public static final int TO_FEATURE = 0x0c;
    public static final int SHUFFLE_ICON = 0x0d;
    /**
     * Numbering jumps from 0x0d to 0x16, so 0x0e to 0x15 are not assigned here.
     */
    public static final int INIT_ANIMATION_HOME_FRAGMENT = 0x16;
    public static final int INIT_SETTING_READ_VISIBLE = 0x17;

    /**
     * The batch-delete IDs run from 0x18 to 0x1d: select, finish, and then a yes and a cancel for
     * the studio case and for the draft case.
     */
    public static final int MYSTUIDO_BATCH_DELETE_SELECT = 0x18;
    public static final int MYSTUIDO_BATCH_DELETE_FINISH = 0x19;
    public static final int MYSTUIDO_BATCH_DELETE_STUDIO_YES = 0x1a;
    public static final int MYSTUIDO_BATCH_DELETE_STUDIO_CANCEL = 0x1b;
    public static final int MYSTUIDO_BATCH_DELETE_DRAFT_YES = 0x1c;
    public static final int MYSTUIDO_BATCH_DELETE_DRAFT_CANCEL = 0x1d;



    public static final int EDITOR_CHOOSE_INTO_GRIDVIEW = 0x1e;
    public static final int DISCOVER_SHOW_TITLEVIEW = 0x1f;
    public static final int DISCOVER_HIDE_TITLEVIEW = 0x20;
    public static final int FACE_REFRESH_MATERIAL = 0x21;
    public static final int SLIDE_SHOW_NEW_REFRESH = 0x22;


    public static final int STICKER_CLICK_AD_CLICKED = 0x23;
    public static final int CLIP_ADJUST_CLICK_AD_CLICKED = 0x24;
    public static final int VIP_SUBSCRIBE_CONFIG_REFRESH = 0x25;
    public static final int VIDEO_PREVIEW_DELETE = 0x26;

    //素材分类历史：删除
    public static final int MATERIAL_CATEGORY_HISTORY_DELETE = 0x27;

    public static final int MATERIAL_CATEGORY_HISTORY_CHECK = 0x28;
    /**
     * This one is declared before UPDATE but numbered 0x2A, so declaration order does not follow
     * value order; the history values 0x27 to 0x2b are still all distinct.
     */
    public static final int MATERIAL_CATEGORY_HISTORY_CHECK_LIST = 0x2A;

    public static final int MATERIAL_CATEGORY_HISTORY_UPDATE = 0x29;

    public static final int MATERIAL_CATEGORY_HISTORY_CHECK_LIST_2 = 0x2b;
}
