package com.sysalor.quickart.ui.activity.template;

import java.util.List;

import kotlin.collections.EmptyList;

/** Process-level holder for a shared list. */
public abstract class TemplateItemsHolder {

    /** Shared list; starts empty. */
    public static volatile List items = EmptyList.INSTANCE;
}
