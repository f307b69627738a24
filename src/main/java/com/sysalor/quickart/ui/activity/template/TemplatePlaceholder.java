/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysalor.quickart.ui.activity.template;

public final class TemplatePlaceholder {
}
