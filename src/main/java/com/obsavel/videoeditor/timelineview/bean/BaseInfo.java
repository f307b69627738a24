package com.obsavel.videoeditor.timelineview.bean;

/** Base of the time line's list items: the kind of row an item is. */
public class BaseInfo {
    /** HEAD and END are the blank margins around the CONTENT row. */
    public enum ViewType {
        HEAD, CONTENT, END
    }
}
