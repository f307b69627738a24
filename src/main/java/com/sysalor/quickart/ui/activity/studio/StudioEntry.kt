package com.sysalor.quickart.ui.activity.studio

/** One entry of the studio preview dialog; tapping it runs [callback]. */
class StudioEntry(val callback: () -> Unit)
