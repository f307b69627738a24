/*
 * Holds a fixed, ordered list of six resource ids, built once on class load.
 */
package com.sysalor.quickart.ui.activity.template;

import java.util.List;

public abstract class TemplateResourceIds {
    public static final List resIds;

    static {
        resIds = kotlin.collections.CollectionsKt.listOf(new Integer[]{2131820730, 2131820728, 2131820726, 2131820729, 2131820727, 2131820725});
    }
}
