/*
 * Final class with no members; it holds no state or behavior.
 */
package com.sysalor.quickart.ui.activity;

public final class PlaceholderStub {}
