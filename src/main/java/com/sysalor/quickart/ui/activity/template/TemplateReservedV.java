package com.sysalor.quickart.ui.activity.template;

/**
 * Has no members.
 */
public final class TemplateReservedV {
}
