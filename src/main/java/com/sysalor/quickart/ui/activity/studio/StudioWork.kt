package com.sysalor.quickart.ui.activity.studio

/** The callers' name for a studio record: the same row as [NativeStudioWork]. */
typealias StudioWork = NativeStudioWork

/** The studio list's name for a record (StudioAdapter's items). */
typealias StudioItem = NativeStudioWork
