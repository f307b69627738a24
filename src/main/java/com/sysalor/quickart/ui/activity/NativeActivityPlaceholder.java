/*
 * Empty final class with no fields or methods.
 */
package com.sysalor.quickart.ui.activity;

public final class NativeActivityPlaceholder {

}
