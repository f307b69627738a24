package com.sysalor.quickart.plugins

/**
 * Opens a theme (a ThemeListBean as JSON, the form getMaterialData also answers with) on the Flutter
 * side: sent back to Dart on page_jump_plugin as "openTheme". Nothing in the tree names the Dart
 * method; it is named after this member. Without an attached engine nothing happens.
 */
object ThemeBridge {
    fun openTheme(json: String) {
        PageJumpPlugin.sendToDart("openTheme", json)
    }
}
