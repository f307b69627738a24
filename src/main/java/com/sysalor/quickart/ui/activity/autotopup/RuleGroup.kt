package com.sysalor.quickart.ui.activity.autotopup

/** A rule section: a title plus its description lines. */
internal data class RuleGroup(val title: String, val items: List<String>)
