package com.sysalor.quickart.ui.adapter

/** The template list's row holder, under the name the list's scroll listener uses. */
typealias TemplateLoadParams = ThemePackageViewHolder
