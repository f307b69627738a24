package com.sysalor.quickart.ui.activity;

/**
 * Empty final class with no fields, methods or behavior of its own.
 */
public final class ActivityMarker {
}
