package com.sysalor.quickart.ui.activity.template;

import java.util.List;

import kotlin.collections.EmptyList;

public abstract class TemplateListHolder {

    /**
     * Starts as the empty list, so it is never null at class load; volatile makes a reassigned
     * list visible across threads.
     */
    public static volatile List items = EmptyList.INSTANCE;
}
