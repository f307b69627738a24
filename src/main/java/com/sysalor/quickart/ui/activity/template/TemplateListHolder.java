package com.sysalor.quickart.ui.activity.template;

import java.util.List;

import com.sysalor.quickart.ui.model.MaterialBean;

import kotlin.collections.EmptyList;

/** The one holder of the template list the create screen swipes through. */
public abstract class TemplateListHolder {

    /**
     * Starts as the empty list, so it is never null at class load; volatile makes a reassigned
     * list visible across threads.
     */
    public static volatile List<MaterialBean> items = (List) EmptyList.INSTANCE;
}
