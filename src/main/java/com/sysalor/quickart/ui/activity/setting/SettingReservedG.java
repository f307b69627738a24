/*
 * Empty final class with no members, state or behavior.
 */
package com.sysalor.quickart.ui.activity.setting;

public final class SettingReservedG {
}
