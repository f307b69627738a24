/*
 * Predicate that accepts only studio works whose aiType equals "aiMusicMv".
 */
package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

private val AiMusicMvFilter: (NativeStudioWork) -> Boolean = { it.aiType == "aiMusicMv" }
