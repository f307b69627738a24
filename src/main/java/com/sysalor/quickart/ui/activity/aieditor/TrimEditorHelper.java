/*
 * Empty final class with no declared fields or methods.
 */
package com.sysalor.quickart.ui.activity.aieditor;

public final class TrimEditorHelper {
}
