/*
 * Predicate that keeps only strings containing a non-whitespace character.
 */
package com.sysalor.quickart.ui.activity.musicmv

private val NonBlankStringFilter: (String) -> Boolean = { it.isNotBlank() }
