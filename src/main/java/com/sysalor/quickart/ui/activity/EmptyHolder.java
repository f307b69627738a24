/*
 * Empty final class with no members, fields or behavior.
 */
package com.sysalor.quickart.ui.activity;

public final class EmptyHolder {}
